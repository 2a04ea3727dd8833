// Stand-in for the bank-gateway framework (kd.ebg.egf): parses the text a date or datetime column reads back as ("2024-01-05", "2024-01-05 10:20:30[.0]" or ISO "T" form); null or blank gives null.
package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class DTFactoryUtil {

    public static LocalDate parseDate(String text) {
        return text == null || text.isBlank() ? null : LocalDate.parse(text.trim().substring(0, 10));
    }

    public static LocalDateTime parseDateTime(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String s = text.trim().replace(' ', 'T');
        return s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s);
    }
}
