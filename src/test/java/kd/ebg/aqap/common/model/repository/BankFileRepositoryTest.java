/*
 * Tests BankFileRepository, taken from the Spring context, against tables reset before each test.
 * The bank table gets one enabled bank numbered FILE_BANK. save() builds a full BankFile and
 * stores it through the repository, while names() and idOf() read rows back through
 * QueryServiceHelper. The tests cover compression on save and plain text on find, including
 * content stored uncompressed. They also cover the three delete methods and where their cutoffs
 * fall.
 */
package kd.ebg.aqap.common.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.BankFile;
import kd.ebg.aqap.common.utils.GzipCompressUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BankFileRepositoryTest {

    private static final DBRoute EBG = DBRoute.of("ebg");
    /**
     * A fixed timestamp, so the cutoff comparisons in deletes are exact to the second.
     */
    private static final LocalDateTime T = LocalDateTime.of(2024, 3, 1, 12, 0, 0);
    private final BankFileRepository repo = SpringContextUtil.getBean(BankFileRepository.class);

    @BeforeEach
    void clean() {
        // Clears the file table and the account, currency and bank tables, then adds the bank row
        // that saved files refer to.
        for (String t : new String[]{"aqap_bank_file", "aqap_bank_acnt", "aqap_bank_currency", "aqap_bank"}) {
            DB.execute(EBG, "delete from t_" + t);
        }
        DB.execute(EBG, "insert into t_aqap_bank (fid, fnumber, fenable) values (1, 'FILE_BANK', '1')");
    }

    private void save(String customId, String name, LocalDateTime createTime) {
        BankFile f = new BankFile();
        f.setCustomID(customId);
        f.setBankVersionId("FILE_BANK");
        f.setAccNo("A1");
        f.setFileName(name);
        f.setFileType("detail");
        // The content mixes a newline and non-ASCII text, so the round trip must keep both.
        f.setFileContent("line1\n明细 " + name);
        f.setTransDate(LocalDate.of(2024, 2, 29));
        f.setCreateTime(createTime);
        repo.save(f);
    }

    private static List<String> names() {
        // Sorted by file_name, which fixes the order of the lists asserted in deletes.
        return QueryServiceHelper.query("aqap_bank_file", "file_name", null, "file_name", 0).stream()
                .map(o -> o.getString("file_name")).collect(Collectors.toList());
    }

    private static long idOf(String name) {
        return QueryServiceHelper.queryOne("aqap_bank_file", "id", QFilter.of("file_name=?", name).toArray()).getLong("id");
    }

    @Test
    void saveCompressesAndFindReadsPlain() {
        save("c1", "f1", T);
        DynamicObject stored = QueryServiceHelper.queryOne("aqap_bank_file", "id,file_content_tag", null);
        // The stored column holds gzip-compressed text, not the plain content.
        assertTrue(GzipCompressUtil.isCompressed(stored.getString("file_content_tag")));
        BankFile f = repo.findById(stored.getLong("id"));
        assertEquals(List.of("c1", "FILE_BANK", "A1", "f1", "detail", "line1\n明细 f1"),
                List.of(f.getCustomID(), f.getBankVersionId(), f.getAccNo(), f.getFileName(), f.getFileType(), f.getFileContent()));
        assertEquals(LocalDate.of(2024, 2, 29), f.getTransDate());
        assertEquals(T, f.getCreateTime());

        // A row written directly with plain, uncompressed content: findById returns it unchanged,
        // and an unknown id gives null.
        DB.execute(EBG, "insert into t_aqap_bank_file (fid, fcustom_id, fbank_version, ffile_content_tag, ftrans_date, fcreatetime)"
                + " values (5, 'c1', 1, 'plain text', '2024-01-02', '2024-01-02 10:00:00')");
        assertEquals("plain text", repo.findById(5).getFileContent());
        assertNull(repo.findById(404));
    }

    @Test
    void deletes() {
        save("c1", "before", T.minusSeconds(1));
        save("c1", "at", T);
        save("c1", "after", T.plusSeconds(1));
        save("c2", "other", T.minusSeconds(1));
        // The row created exactly at T is deleted too, not only the earlier one. c2's earlier row
        // stays because the delete is limited to one customer.
        repo.deleteLessThanCreateTime("c1", T);
        assertEquals(List.of("after", "other"), names());

        // A null id is expected to do nothing and not throw.
        repo.deleteById(null);
        repo.deleteById(idOf("after"));
        assertEquals(List.of("other"), names());

        // 91 and 89 days lie on either side of the three-month cutoff, so only d89 remains.
        save("c2", "d91", LocalDateTime.now().minusDays(91));
        save("c2", "d89", LocalDateTime.now().minusDays(89));
        repo.deleteThreeMonthsAgo("c2");
        assertEquals(List.of("d89"), names());
    }
}
