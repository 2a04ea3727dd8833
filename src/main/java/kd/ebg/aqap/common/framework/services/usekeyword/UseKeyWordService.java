/*
 * Turns business-side payment text into the bank's own purpose ("use") string for a fixed set of
 * bank versions. Both public methods follow the same path: they check the version against
 * getSupportBankList, require a bank-interface record, and load the mapping rows for the bank
 * version, interface and customer id. They then pick a value in priority order: a fixed row, then
 * a base row whose keyword appears in the text, then a database default row, then the caller's
 * defaultValue. getUseByExplanationAndUseCN runs two texts through the shared matchByKeyword.
 * Repositories are fetched from the Spring context on every call, and the logger is the only
 * static state.
 */
package kd.ebg.aqap.common.framework.services.usekeyword;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.constant.UseMappingType;
import kd.ebg.aqap.common.model.entity.userwordkey.BankInterfaceEntity;
import kd.ebg.aqap.common.model.entity.userwordkey.UseKeyWordMappingEntity;
import kd.ebg.aqap.common.model.repository.userwordkey.BankInterfaceRepository;
import kd.ebg.aqap.common.model.repository.userwordkey.UseKeyWordMappingRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UseKeyWordService {

    private static Logger logger = LoggerFactory.getLogger(UseKeyWordService.class);

    /**
     * 获取需要进行匹配的银行
     */
    public static List<String> getSupportBankList(){
        // A new fixed-size list is built on every call, and callers use contains, which is an
        // exact, case-sensitive match. Any bank version not listed here skips every lookup and
        // gets defaultValue back unchanged.
        return Arrays.asList("ICBC_CMP","BOC_NET","CCB_DC","CEB_DC","CMBC_DC","HSB_DC","OCBC_DC","SPDB_DC","ZSB_DC","BJB_DC","BOCOM_DC","CIB_DC","CMB_DC","GXNX_CMP","UOBSG_DC","CMB_OPA","CMB_WLBL","GDB_OPB","ICBC_OPA");
    }

    /**
     * 通过关键字获取银行用途
     */
    public static String getUseByKey(String customId, String word,String interfaceName,String defaultValue,String bankVersion){
        logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-start",word,interfaceName,defaultValue,bankVersion);
        // This check runs before the support check, so even unsupported bank versions fail when
        // word is empty.
        if(StringUtils.isEmpty(word)){
            throw new EBBaseException(ResManager.loadKDString("业务端用途不能为空。","UseKeyWordService_0","ebg-aqap-common"));
        }
        if(!getSupportBankList().contains(bankVersion)){
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-无需匹配",word,interfaceName,defaultValue,bankVersion);
            return defaultValue;
        }
        String matchValue = "";
        BankInterfaceRepository bankInterfaceRepository = SpringContextUtil.getBean(BankInterfaceRepository.class);
        UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);
        // Only whether this record exists matters here. With no interface row configured, mapping
        // rows are never read.
        BankInterfaceEntity bankInterfaceEntity = bankInterfaceRepository.selectByInterfaceNameAndBankVersion(interfaceName,bankVersion);
        if(bankInterfaceEntity == null){
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-未配置银行接口数据",word,interfaceName,defaultValue,bankVersion);
            return defaultValue;
        }
        // 获取当前银行、当前接口下配置的数据
        List<UseKeyWordMappingEntity> useKeyWordMappingList = useKeyWordMappingRepository.getKeyWordListByBankVersionAndInterfaceAndCustomId(bankVersion, interfaceName,customId);
        // With no rows at all, defaultValue is returned even when it is empty. The empty-default
        // exception further down is reached only when rows exist but none applied.
        if(useKeyWordMappingList.isEmpty()){
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-该银行接口未配置基础用途数据-end",word,interfaceName,defaultValue,bankVersion,defaultValue);
            return defaultValue;
        }
        // 获取当前接口固定映射数据
        List<UseKeyWordMappingEntity> fixList = useKeyWordMappingList.stream().filter(useKeyWord->useKeyWord.getType()==UseMappingType.FIX.getValue()).collect(Collectors.toList());
        if(!fixList.isEmpty()){
            matchValue = fixList.get(0).getBankKeyWord();
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-匹配到固定用途-end",word,interfaceName,defaultValue,bankVersion,matchValue);
            return matchValue;
        }
        // 获取当前接口所在级别为基础用途的数据
        List<UseKeyWordMappingEntity> baseList = useKeyWordMappingList.stream().filter(useKeyWord->useKeyWord.getType()==UseMappingType.BASE.getValue()).collect(Collectors.toList());
        // The first BASE row whose use keyword is a substring of word wins, so repository order
        // decides ties. For example, word "支付工资" against rows "工资"→A and "支付"→B returns whichever
        // row comes first.
        for(UseKeyWordMappingEntity entity : baseList){
            if(word.contains(entity.getUseKeyword())){
                matchValue = entity.getBankKeyWord();
                logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-匹配到基础用途-end",word,interfaceName,defaultValue,bankVersion,matchValue);
                return matchValue;
            }
        }
        // 获取当前接口所在级别为默认用途的数据
        List<UseKeyWordMappingEntity> defaultList = useKeyWordMappingList.stream().filter(useKeyWord->useKeyWord.getType()==UseMappingType.DEFAULT.getValue()).collect(Collectors.toList());
        if(!defaultList.isEmpty()){
            matchValue = defaultList.get(0).getBankKeyWord();
            logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-匹配到默认用途-end",word,interfaceName,defaultValue,bankVersion,matchValue);
            return matchValue;
        }
        // Reached only when rows exist but none applied, so an empty caller default here becomes
        // an error rather than an empty purpose.
        if(StringUtils.isEmpty(defaultValue)){
            throw new EBBaseException(ResManager.loadKDString("用途关键字不能为空。","UseKeyWordService_1","ebg-aqap-common"));
        }
        logger.info("通过关键字获取银行用途-参数：{}-{}-{}-{}-返回数据：{}-end",word,interfaceName,defaultValue,bankVersion,defaultValue);
        return defaultValue;
    }
    /**
     * 通过转账附言和业务用途获取银行用途
     */
    public static String getUseByExplanationAndUseCN(String customId, String explanation,String usecn,String interfaceName,String defaultValue,String bankVersion){
        logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-start",explanation,usecn,interfaceName,defaultValue,bankVersion);
        // Unlike getUseByKey, neither explanation nor usecn has to be non-empty. If both are
        // empty, only FIX rows or defaultValue can be returned.
        if(!getSupportBankList().contains(bankVersion)){
            logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-无需匹配",explanation,usecn,interfaceName,defaultValue,bankVersion);
            return defaultValue;
        }
        String matchValue = "";
        BankInterfaceRepository bankInterfaceRepository = SpringContextUtil.getBean(BankInterfaceRepository.class);
        UseKeyWordMappingRepository useKeyWordMappingRepository = SpringContextUtil.getBean(UseKeyWordMappingRepository.class);
        BankInterfaceEntity bankInterfaceEntity = bankInterfaceRepository.selectByInterfaceNameAndBankVersion(interfaceName,bankVersion);
        if(bankInterfaceEntity == null){
            logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-未配置银行接口数据",explanation,usecn,interfaceName,defaultValue,bankVersion);
            return defaultValue;
        }
        // 获取当前银行、当前接口下配置的数据
        List<UseKeyWordMappingEntity> useKeyWordMappingList = useKeyWordMappingRepository.getKeyWordListByBankVersionAndInterfaceAndCustomId(bankVersion, interfaceName,customId);
        if(useKeyWordMappingList.isEmpty()){
            logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-返回数据：{}-该银行接口未配置基础用途数据-end",explanation,usecn,interfaceName,defaultValue,bankVersion,defaultValue);
            return defaultValue;
        }
        // 获取当前接口固定映射数据
        List<UseKeyWordMappingEntity> fixList = useKeyWordMappingList.stream().filter(useKeyWord->useKeyWord.getType()==UseMappingType.FIX.getValue()).collect(Collectors.toList());
        if(!fixList.isEmpty()){
            matchValue = fixList.get(0).getBankKeyWord();
            logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-返回数据：{}-匹配到固定用途-end",explanation,usecn,interfaceName,defaultValue,bankVersion,matchValue);
            return matchValue;
        }
        // The explanation is tried first with isNeedDatabaseDefault false, so a DEFAULT row cannot
        // pre-empt a keyword match on usecn.
        if(StringUtils.isNotEmpty(explanation)) {
            matchValue = matchByKeyword(explanation,useKeyWordMappingList,defaultValue,false);
            // A result equal to defaultValue counts as no match. A BASE row whose bank keyword
            // happens to equal defaultValue therefore also falls through to usecn.
            if(StringUtils.isNotEmpty(matchValue) && !matchValue.equals(defaultValue)){
                logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-返回数据：{}-匹配到转账附言用途-end",explanation,usecn,interfaceName,defaultValue,bankVersion,matchValue);
                return matchValue;
            }
        }
        if(StringUtils.isNotEmpty(usecn)) {
            // Only this pass may return the DEFAULT row. If usecn is empty, DEFAULT rows are never
            // consulted and the method ends with defaultValue or the exception.
            matchValue = matchByKeyword(usecn,useKeyWordMappingList,defaultValue,true);
            if(StringUtils.isNotEmpty(matchValue) && !matchValue.equals(defaultValue)){
                logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-返回数据：{}-匹配到usecn用途-end",explanation,usecn,interfaceName,defaultValue,bankVersion,matchValue);
                return matchValue;
            }
        }
        // Same rule as in getUseByKey: with rows present but nothing matched, an empty caller
        // default is rejected.
        if(StringUtils.isEmpty(defaultValue)){
            throw new EBBaseException(ResManager.loadKDString("用途关键字不能为空。","UseKeyWordService_1","ebg-aqap-common"));
        }
        logger.info("通过转账附言和业务用途获取银行用途-参数：{}-{}-{}-{}-{}-返回数据：{}-end",explanation,usecn,interfaceName,defaultValue,bankVersion,defaultValue);
        return defaultValue;
    }

    /**
     * Returns the bank keyword of the first BASE row whose use keyword occurs in keyword. When
     * isNeedDatabaseDefault is set, it next returns the first DEFAULT row's keyword, and otherwise
     * falls back to defaultValue. keyword is dereferenced directly, and both callers guard it with
     * isNotEmpty first.
     */
    private static String matchByKeyword(String keyword,List<UseKeyWordMappingEntity> useKeyWordMappingList,String defaultValue,boolean isNeedDatabaseDefault){
        List<UseKeyWordMappingEntity> baseList = useKeyWordMappingList.stream().filter(useKeyWord->useKeyWord.getType()==UseMappingType.BASE.getValue()).collect(Collectors.toList());
        for(UseKeyWordMappingEntity entity : baseList){
            if(keyword.contains(entity.getUseKeyword())){
                return entity.getBankKeyWord();
            }
        }
        if(isNeedDatabaseDefault){
            List<UseKeyWordMappingEntity> defaultList = useKeyWordMappingList.stream().filter(useKeyWord->useKeyWord.getType()==UseMappingType.DEFAULT.getValue()).collect(Collectors.toList());
            if(!defaultList.isEmpty()){
                return defaultList.get(0).getBankKeyWord();
            }
        }
        return defaultValue;
    }

}
