/*
 * Persists bank file records to the aqap_bank_file entity and reads them back as BankFile objects.
 * On save, non-empty content is gzip-compressed into file_content_tag, and packBankFileInfo maps
 * the object onto a new dynamic object, resolving the bank version reference through
 * BankVersionRepository. findById loads one row and transBankFileInfo maps it back, decompressing
 * content only when it is detected as gzip, so rows stored without compression still read
 * correctly. Deletes go either by id or by customer id and creation time, and a 90-day retention
 * helper is built on the latter.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.BankFile;
import kd.ebg.aqap.common.utils.GzipCompressUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.DTFactoryUtil;

@Component
public class BankFileRepository {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankFileRepository.class);
    /**
     * Field list shared by reads; transBankFileInfo reads bank_version.number, the number of the
     * referenced bank version, which depends on bank_version being selected here.
     */
    private static final String SELECT_ALL_PROPERTIES = "id,custom_id,bank_version,acc_no,file_type,file_name,file_content_tag,trans_date,createtime";

    /**
     * save一条银行文件记录
     *
     * @param bankFile
     */
    public void save(BankFile bankFile) {
        // The compressed text is written back onto the caller's BankFile, so after save that
        // object holds the compressed form; null or empty content is stored unchanged.
        String originalContent = bankFile.getFileContent();
        if (originalContent != null && !originalContent.isEmpty()) {
            bankFile.setFileContent(GzipCompressUtil.compress(originalContent));
        }
        // Passing null makes packBankFileInfo build a fresh entity object without setting its id.
        DynamicObject dynamicObject = packBankFileInfo(null, bankFile);
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
    }

    /**
     * 根据ID查找银行文件
     *
     * @param id
     * @return
     */
    public BankFile findById(long id) {
        QFilter filter = QFilter.of("id=?", id);
        // loadSingle yields null when no row has this id, and the method then returns null.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_bank_file", SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObject != null) {
            return transBankFileInfo(dynamicObject);
        }
        return null;
    }

    /**
     * 根据ID删除银行文件表中的数据
     *
     * @param id
     */
    public void deleteById(Long id) {
        // A null id is ignored rather than issuing a delete.
        if (id != null) {
            QFilter filter = QFilter.of("id=?", id);
            DeleteServiceHelper.delete("aqap_bank_file", filter.toArray());
        }
    }

    /**
     * 根据创建日期清理银行文件表中的数据
     *
     * @param customId
     * @param createTime
     */
    public void deleteLessThanCreateTime(String customId, LocalDateTime createTime) {
        // The bound is inclusive, so a row created exactly at createTime is removed as well, and
        // only rows of the given customer are affected.
        QFilter filter = QFilter.of("custom_id = ? and createtime <= ?", customId, createTime);
        DeleteServiceHelper.delete("aqap_bank_file", filter.toArray());
    }

    /**
     * 根据客户号删除三个月前的数据
     *
     * @param customId
     */
    public void deleteThreeMonthsAgo(String customId) {
        //使用LocalDateTime.now()获取当前日期和时间，再获取90天前的日期和时间
        deleteLessThanCreateTime(customId, LocalDateTime.now().minusDays(90L));
    }

    /**
     * 银行文件结果集拆包
     *
     * @param dynamic
     * @return
     */
    private BankFile transBankFileInfo(DynamicObject dynamic) {
        BankFile bankFile = new BankFile();
        bankFile.setId(dynamic.getLong("id"));
        bankFile.setCustomID(dynamic.getString("custom_id"));
        bankFile.setBankVersionId(dynamic.getString("bank_version.number"));
        bankFile.setAccNo(dynamic.getString("acc_no"));
        bankFile.setFileName(dynamic.getString("file_name"));
        // The column may hold gzip output written by save or plain text that was never compressed,
        // so decoding is left to decompressFileContent.
        String fileContent = dynamic.getString("file_content_tag");
        bankFile.setFileContent(decompressFileContent(fileContent));
        bankFile.setFileType(dynamic.getString("file_type"));
        // Dates come back as strings and are parsed, the counterpart of the Date values written in
        // packBankFileInfo.
        bankFile.setTransDate(DTFactoryUtil.parseDate(dynamic.getString("trans_date")));
        bankFile.setCreateTime(DTFactoryUtil.parseDateTime(dynamic.getString("createtime")));
        return bankFile;
    }

    /**
     * 解压文件内容，兼容未压缩的历史数据
     *
     * @param fileContent 可能是压缩或未压缩的内容
     * @return 解压后的文件内容
     */
    private String decompressFileContent(String fileContent) {
        if (fileContent == null || fileContent.isEmpty()) {
            return fileContent;
        }
        // 检测是否为 GZIP 压缩内容
        if (GzipCompressUtil.isCompressed(fileContent)) {
            // Content that looks compressed but fails to decompress is logged and returned as
            // stored, so a read never fails because of bad content.
            try {
                return GzipCompressUtil.decompress(fileContent);
            } catch (Exception e) {
                logger.error("decompress bank file content error, return original content", e);
                return fileContent;
            }
        }
        // 未压缩的历史数据，直接返回原内容
        return fileContent;
    }

    /**
     * 实体数据转换(EntityClass to dynamic)
     *
     * @param dynamic
     * @param record
     * @return
     */
    private DynamicObject packBankFileInfo(DynamicObject dynamic, BankFile record) {
        if (dynamic == null) {
            dynamic = BusinessDataServiceHelper.newDynamicObject("aqap_bank_file");
        } else {
            // Only an existing object gets its id copied from the record; a newly created one
            // leaves id unset.
            dynamic.set("id", record.getId());
        }
        dynamic.set("custom_id", record.getCustomID());
        // The bank version is stored as a reference object looked up by the record's bank version
        // id, and the lookup result is set as returned.
        BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
        DynamicObject bankVersion = bankVersionRepository.loadDynamicObjectByBankVersionID(record.getBankVersionId());
        dynamic.set("bank_version", bankVersion);
        dynamic.set("acc_no", record.getAccNo());
        dynamic.set("file_type", record.getFileType());
        dynamic.set("file_content_tag", record.getFileContent());
        dynamic.set("file_name", record.getFileName());
        // Both transDate and createTime must be non-null or this throws NullPointerException; the
        // trade date becomes midnight in the JVM default time zone, e.g. a date of the 5th is
        // stored as 00:00 on the 5th local time.
        Date transDate = Date.from(record.getTransDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        dynamic.set("trans_date", transDate);
        Date insertTime = Date.from(record.getCreateTime().atZone(ZoneId.systemDefault()).toInstant());
        dynamic.set("createtime", insertTime);
        return dynamic;
    }

}
