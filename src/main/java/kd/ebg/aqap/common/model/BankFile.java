/*
 * A bank file record of aqap_bank_file, read and written by BankFileRepository.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class BankFile {
    private long id;
    private String customID;
    private String bankVersionId;
    private String accNo;
    private String fileName;
    private String fileContent;
    private String fileType;
    private LocalDate transDate;
    private LocalDateTime createTime;
}
