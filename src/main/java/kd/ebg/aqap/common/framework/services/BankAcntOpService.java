/*
 * Saves bank accounts to the aqap_bank_acnt entity, along with per-account attribute rows in
 * aqap_object_properties and a mapping of the account's proxy sub-accounts stored through
 * MappingAcctRepository. save hands off to executeSave, which checks whether the account number
 * already exists and either sends it to update or builds a new record. Both paths first resolve
 * the bank version, bank currency and bank login records through the loadAndCheck helpers, which
 * cache lookups in a map the caller supplies and throw when a record is missing. City text is
 * resolved to an administrative-division master id, using a fuzzy or an exact name match depending
 * on whether the account's country resolves to a non-CHN code. Writes run under a transaction
 * handle that is marked for rollback on any failure.
 */
package kd.ebg.aqap.common.framework.services;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.repository.MappingAcctRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.currency.BankCurrencyKey;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.currency.BankCurrencyRepository;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Used as an eager singleton through getInstance; its only instance state is the repository bean,
 * so callers share nothing else except an attrMap they choose to pass to several calls.
 */
public class BankAcntOpService {

    static final String BANKACNT_ENTITY = "aqap_bank_acnt";
    static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    static final String ENTITY_KEY_BANK = "aqap_bank";
    static final String ENTITY_KEY_BANK_CURRENCY = "aqap_bank_currency";

    /**
     * Fallback ISO codes returned by getEbCurrencies when the currency repository yields nothing;
     * callers then receive this list itself, not a copy.
     */
    public static final List<String> EB_CURRENCIES = Lists.newArrayList(
            "CNY",    //"人民币",
            "USD",    //"美元",
            "HKD",    //"港币",
            "JPY",    //"日元",
            "EUR",    //"欧元",
            "GBP",    //"英镑",
            "CHF",    //"瑞士法郎",
            "MOP",    //"澳门元(澳门币)",
            "TWD",    //"新台币",
            "CAD",    //"加元",
            "AUD",    //"澳元",
            "KRW",    //"韩元",
            "NZD",    //"新西兰元",
            "SGD"     //"新加坡元"

    );

    /**
     * Looked up once from the Spring context, when the static instance is constructed during class
     * initialization.
     */
    private MappingAcctRepository maRepo = SpringContextUtil.getBean(MappingAcctRepository.class);

    private static BankAcntOpService instance = new BankAcntOpService();

    public static BankAcntOpService getInstance() {
        return instance;
    }


    /**
     * Returns every repository currency code upper-cased, so a stored "usd" becomes "USD"; a null
     * or empty repository result falls back to EB_CURRENCIES.
     */
    public List<String> getEbCurrencies() {
        IsoCurrencyRepository isoCurrencyRepository = IsoCurrencyRepository.getInstance();
        List<IsoCurrency> isoCurrencies = isoCurrencyRepository.findAll();
        if(isoCurrencies!=null && isoCurrencies.size()>0){
            List<String> result = new ArrayList<>(1);

            for (IsoCurrency currency: isoCurrencies){
                // Locale.ENGLISH keeps the case mapping independent of the default locale, so
                // letters such as "i" upper-case to plain ASCII.
                result.add(currency.getIsoCode().toUpperCase(Locale.ENGLISH));
            }
            return result;
        } else{
            return EB_CURRENCIES;
        }

    }


    /**
     * Passes a fresh lookup cache, so the bank version, currency and login records are queried
     * anew for this one account.
     */
    public void save(BankAcnt acnt, boolean needInsertAttr) {
        executeSave(acnt, needInsertAttr, new HashMap<>(1));
    }


    /**
     * attrMap is one cache shared by the three loadAndCheck helpers, keyed by bank version id, by
     * "versionId_currency" and by bank login id; a caller saving many accounts can pass the same
     * map to skip repeated queries. needInsertAttr matters only for new accounts, because an
     * existing number goes to update.
     */
    public void executeSave(BankAcnt acnt, boolean needInsertAttr, Map<String, DynamicObject> attrMap){
        List<BankAcnt.Proxy> proxies = acnt.getProxy();

        // The mapping table is built before the existence check because both the insert path and
        // the update path save it.
        MappingTable mappingTable = new MappingTable();
        mappingTable.setParentAcct(acnt.getAccNo());
        List<MappingTable.TableStruct> tsList = new ArrayList<>(2);
        for(BankAcnt.Proxy proxy : proxies) {
            MappingTable.TableStruct table = new MappingTable.TableStruct();
            table.setAccNo(proxy.getInquiryaccount());
            table.setCurrency(proxy.getCurrency());
            table.setSwiftCode(proxy.getSwiftCode());

            // The proxy's pay account is kept in the child entry's reserve slot.
            table.setReserve(proxy.getPayaccount());
            tsList.add(table);
        }
        mappingTable.setChildAccts(tsList);

        QFilter filter = QFilter.of("number=?", acnt.getAccNo());
        // Existence is decided by account number alone; the custom id plays no part here.
        boolean isExist = QueryServiceHelper.exists(BANKACNT_ENTITY, filter.toArray());
        if (isExist) {
            //需要更新映射表
            this.update(acnt, mappingTable, attrMap);
            return;
        }

        DynamicObject dynamicObject =
                BusinessDataServiceHelper.newDynamicObject(BANKACNT_ENTITY);
        // These lookups run before anything is written, so a missing bank version, currency or
        // login throws before the transaction starts.
        DynamicObject bankInfo = loadAndCheckBankVersionInfo(acnt.getBankVersionId(), attrMap);//存bank_version id
        DynamicObject currencyInfo = loadAndCheckBankCurrencyInfo(acnt.getBankVersionId(), acnt.getCurrency(), attrMap);//存币种 id
        DynamicObject bankLoginInfo = loadAndCheckBankLoginInfo(acnt.getBankLoginId(), attrMap);//存bank_login id
        // bank_login gets the login record's id, while the login number is stored separately in
        // bank_login_id.
        String pk = bankLoginInfo.getString("id");//bank_login id
        // addr is resolved only when a city is given; match_admindivision throws when no division
        // name matches the city.
        if (!StringUtils.isEmpty(acnt.getCity())) {
            dynamicObject.set("addr", match_admindivision(acnt)); //存放行政区划的masterID

        }

        dynamicObject.set("number", acnt.getAccNo());
        dynamicObject.set("name", acnt.getAccName());
        dynamicObject.set("group", bankInfo);
        dynamicObject.set("currency", currencyInfo);
        dynamicObject.set("bank_login", pk);
        dynamicObject.set("bank_address", acnt.getBankAddress());
        dynamicObject.set("bank_login_id", acnt.getBankLoginId());
        dynamicObject.set("bank_name", acnt.getBankName());
        dynamicObject.set("bank_short_name", acnt.getBankShortName());
        dynamicObject.set("bank_version_id", acnt.getBankVersionId());
        dynamicObject.set("country", acnt.getCountry());
        dynamicObject.set("city", acnt.getCity());
        dynamicObject.set("province", acnt.getProvince());
        dynamicObject.set("iso_currency", acnt.getCurrency());
        dynamicObject.set("custom_id", acnt.getCustomID());
        dynamicObject.set("status", "A");
        dynamicObject.set("enable", 1);
        // Flags are stored as the strings "1" and "0"; the branch below stores a null hasNote as
        // "0".
        dynamicObject.set("has_receipt", acnt.getHasReceipt() ? "1" : "0");//1是有回单支持
        //如果返回有无电子对账单，不为空，有就用对应的，没有就用0
        if(acnt.getHasNote()==null) {
            dynamicObject.set("has_note", "0");
        }else {
            dynamicObject.set("has_note", acnt.getHasNote() ? "1" : "0");
        }
        dynamicObject.set("branch_no", acnt.getBranchNo());
        dynamicObject.set("branch_name", acnt.getBranchName());
        dynamicObject.set("cnapname", acnt.getCnapname());
        // The English name and SWIFT code are written only when they are non-empty, whereas update
        // writes them even when empty.
        if (StringUtils.isNotEmpty(acnt.getEnAccName())) {
            dynamicObject.set("en_accname", acnt.getEnAccName());
        }
        if (StringUtils.isNotEmpty(acnt.getSwiftCode())) {
            dynamicObject.set("swift_code", acnt.getSwiftCode());
        }
        dynamicObject.set("cnapname",acnt.getCnapname());
        dynamicObject.set("iban_no", acnt.getiBan());

        // An empty account type or the code "1" both become "normal"; any other value, for example
        // "2", is passed through unchanged to the bank_accType attribute.
        String accType = acnt.getAccType();
        if (StringUtils.isEmpty(accType) || "1".equalsIgnoreCase(accType)) {
            accType = "normal";
        }
        boolean receipt = acnt.getHasReceipt();

        Boolean hasNote = acnt.getHasNote();

        String areaCode = acnt.getAreaCode();
        String cnaps = acnt.getCnaps();
        String swiftCode = acnt.getSwiftCode();
        String accNo = acnt.getAccNo();

        DynamicObject[] dynamicObjects = null;
        // Attribute rows come from the bank version's property config items flagged as
        // account-level; each item produces exactly one row, so the array has one slot per item
        // and i advances with the loop.
        if (needInsertAttr) {
            List<PropertyConfigItem> propertyConfigs = BankBundleManager.getInstance()
                    .getBankVersionInfo(acnt.getBankVersionId())
                    .getPropertyConfig()
                    .getAllPropertyConfigItems();
            List<PropertyConfigItem> configItemInfos = propertyConfigs.stream()
                    .filter(configItemInfo -> configItemInfo.isAccNo()).collect(Collectors.toList());
            int i = 0;
            if (CollectionUtil.isNotEmpty(configItemInfos)) {
                dynamicObjects = new DynamicObject[configItemInfos.size()];
                for (PropertyConfigItem c : configItemInfos) {

                    // A mandatory item with no default values fails the save; this check runs
                    // before the key-specific values below are applied.
                    if (c.isMustInput() && CollectionUtil.isEmpty(c.getDefaultValues())) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s字段[%2$s]不允许为空。","BankAcntService_10", "ebg-aqap-common" ), c.getName(), c.getKey()));
                    }

                    // The value starts as the first default, or empty when there is none, and is
                    // replaced only for the keys recognised below; any other key keeps its
                    // default.
                    String val = "";
                    if (c.getDefaultValues() != null && c.getDefaultValues().size() > 0) {
                        val = c.getDefaultValues().get(0);
                    }
                    if (c.getKey().equalsIgnoreCase("bank_accType")) {
                        val = accType;
                    } else if (c.getKey().equalsIgnoreCase("bank_isReceipt")) {
                        val = String.valueOf(receipt);
                    } else if (c.getKey().equalsIgnoreCase("bank_isNote")) {
                        val = String.valueOf(Boolean.TRUE.equals(hasNote));
                    } else if (c.getKey().equalsIgnoreCase("bank_area_code")) {
                        val = areaCode;
                    } else if (c.getKey().equalsIgnoreCase("bank_cnap")) {
                        val = cnaps;
                    } else if (c.getKey().equalsIgnoreCase("bank_ecny_type") && acnt.getHasEcny()) {
                        val = acnt.getAccEcnyType();
                    } else if (c.getKey().equalsIgnoreCase("bank_ecny_level") && acnt.getHasEcny()) {
                        val = acnt.getAccEcnyLevel();
                    } else if (c.getKey().equalsIgnoreCase("bank_swift_code") || c.getKey().endsWith("_BICCODE") || c.getKey().endsWith("_BIC_CODE")) {
                        val= swiftCode;
                    }else if (c.getKey().equalsIgnoreCase("accno_search_limit")){
                        val= "false";
                        String detailSearchDateStr = BankPropertyConfig.getBankDetailSearchDate(acnt.getBankVersionId());
                        if(StringUtils.isNotEmpty(detailSearchDateStr)){
                            LocalDate detailSearchDate = LocalDate
                                    .parse(detailSearchDateStr.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
                            if(detailSearchDate.isBefore(LocalDate.now())){
                                val= "true";
                            }
                        }
                    }
                    dynamicObjects[i] = createDataEntity(c.getKey(), val, accNo);
                    i++;
                }
            }

        }


        // The account row, its attribute rows and the mapping table are written under one handle.
        // Any exception marks it for rollback and is rethrown as a service exception wrapping the
        // cause, and finally closes the handle in every case.
        TXHandle h = TX.required();
        try {
            Object[] objects = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            // A null save result is turned into an exception so that it takes the same rollback
            // path.
            if (objects == null) {
                throw new Exception(ResManager.loadKDString("账号保存数据库失败。","BankAcntService_6", "ebg-aqap-common" ));
            }
            if (dynamicObjects != null && dynamicObjects.length > 0) {

                SaveServiceHelper.save(dynamicObjects);
            }
            //保存映射表信息
            this.maRepo.save(mappingTable);

        } catch (Exception ex) {
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常。","BankAcntService_7", "ebg-aqap-common" ), ex);
        } finally {
            h.close();
        }
    }


    /**
     * Builds one unsaved attribute row with object_name fixed to BANK_BUSINESS; getObjectEntity
     * later finds rows by this same key, account number and object name.
     */
    private DynamicObject createDataEntity(String key, Object value, String accno) {
        DynamicObject dataEntity =
                BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);

        dataEntity.set("attr_key", key);
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", accno);
        dataEntity.set("object_name", "BANK_BUSINESS");

        return dataEntity;
    }

    /**
     * Updates with a fresh lookup cache and no mapping table.
     */
    public void update(BankAcnt acnt) {
        this.update(acnt, null, new HashMap(1));
    }

    /**
     * Returns silently when no account with this number exists. Otherwise it overwrites the loaded
     * fields from acnt, updates only attribute rows that already exist for the account, saves the
     * mapping table, and afterwards refills bank_login on the row matched by number and custom id
     * if that reference is empty.
     */
    public void update(BankAcnt acnt, MappingTable mappingTable, Map<String, DynamicObject> attrMap) {
        // Only these fields are loaded with the object, so a field set below must be listed here
        // to be loaded before it is overwritten.
        String selectProperties = "name,group,currency,bank_login,addr,bank_address,bank_login_id" +
                ",bank_name,bank_short_name,bank_version_id,country,city,province,iso_currency"
                + ",enable,has_receipt,has_note,branch_no,branch_name,custom_id,cnapname,en_accname,swift_code";

        QFilter filter = QFilter.of("number=?", acnt.getAccNo());
        DynamicObject dynamicObject = BusinessDataServiceHelper
                .loadSingle(BANKACNT_ENTITY, selectProperties, filter.toArray());
        if (dynamicObject == null) {
            return;
        }

        DynamicObject bankInfo = loadAndCheckBankVersionInfo(acnt.getBankVersionId(), attrMap);//存bank_version id
        DynamicObject currencyInfo = loadAndCheckBankCurrencyInfo(acnt.getBankVersionId(), acnt.getCurrency(), attrMap);//bank_currency id
        DynamicObject bankLoginInfo = loadAndCheckBankLoginInfo(acnt.getBankLoginId(), attrMap);//bank_login id
        String pk = bankLoginInfo.getString("id");
        if (!StringUtils.isEmpty(acnt.getCity())) {
            dynamicObject.set("addr", match_admindivision(acnt)); //存放行政区划的masterID
        }
        dynamicObject.set("name", acnt.getAccName());
        dynamicObject.set("group", bankInfo);
        dynamicObject.set("currency", currencyInfo);
        dynamicObject.set("bank_login", pk);
        dynamicObject.set("bank_address", acnt.getBankAddress());
        dynamicObject.set("bank_login_id", acnt.getBankLoginId());
        dynamicObject.set("bank_name", acnt.getBankName());
        dynamicObject.set("bank_short_name", acnt.getBankShortName());
        dynamicObject.set("bank_version_id", acnt.getBankVersionId());
        dynamicObject.set("country", acnt.getCountry());
        dynamicObject.set("city", acnt.getCity());
        dynamicObject.set("province", acnt.getProvince());
        dynamicObject.set("iso_currency", acnt.getCurrency());
        dynamicObject.set("has_receipt", acnt.getHasReceipt() ? "1" : "0");//1是有回单支持
        if(acnt.getHasNote()==null) {
            dynamicObject.set("has_note", "0");
        }else {
            dynamicObject.set("has_note", acnt.getHasNote() ? "1" : "0");
        }
        dynamicObject.set("enable", 1);
        dynamicObject.set("branch_no", acnt.getBranchNo());
        dynamicObject.set("branch_name", acnt.getBranchName());
        dynamicObject.set("custom_id", acnt.getCustomID());
        dynamicObject.set("cnapname", acnt.getCnapname());
        dynamicObject.set("en_accname", acnt.getEnAccName());
        dynamicObject.set("swift_code", acnt.getSwiftCode());


        String accType = acnt.getAccType();
        if (StringUtils.isEmpty(accType) || "1".equalsIgnoreCase(accType)) {
            accType = "normal";
        }
        boolean receipt = acnt.getHasReceipt();
        String cnaps = acnt.getCnaps();
        String accNo = acnt.getAccNo();
        Boolean hasNote = acnt.getHasNote();
        // Holds attribute keys and their new values; getDynamicObjList drops keys that have no
        // existing row for this account, so update never creates attribute rows.
        Map<String, Object> params = new HashMap<>(16);
        params.put("bank_accType", accType);
        params.put("bank_isReceipt", receipt);
        params.put("bank_cnap", cnaps);
        params.put("bank_ecny_type",acnt.getAccEcnyType());
        params.put("bank_ecny_level",acnt.getAccEcnyLevel());
        params.put("bank_isNote", hasNote);
        // The SWIFT attribute is refreshed only when the account has a code; the first matching
        // account-level config item supplies the key, for example one ending in _BIC_CODE.
        if(StringUtils.isNotEmpty(acnt.getSwiftCode())) {
            List<PropertyConfigItem> propertyConfigs = BankBundleManager.getInstance()
                    .getBankVersionInfo(acnt.getBankVersionId())
                    .getPropertyConfig()
                    .getAllPropertyConfigItems();
            List<PropertyConfigItem> configItemInfos = propertyConfigs.stream()
                    .filter(c -> c.isAccNo() && (c.getKey().equalsIgnoreCase("bank_swift_code") || c.getKey().endsWith("_BICCODE") || c.getKey().endsWith
                            ("_BIC_CODE")))
                    .collect(Collectors.toList());
            if (!configItemInfos.isEmpty()) {
                PropertyConfigItem swiftConfig = configItemInfos.get(0);
                params.put(swiftConfig.getKey(), acnt.getSwiftCode());
            }
        }
        List<DynamicObject> dynamicObjectList = getDynamicObjList(params, accNo);

        // Same transaction pattern as the insert path: any failure marks the handle for rollback
        // and is rethrown wrapped.
        TXHandle h = TX.required();
        try {
            SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
            SaveServiceHelper
                    .update(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
            //更新映射表信息
            if (mappingTable != null) this.maRepo.save(mappingTable);

        } catch (Exception ex) {
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常。","BankAcntService_7", "ebg-aqap-common" ), ex);
        } finally {
            h.close();
        }
        // Runs after the handle is closed, as a separate reload and update outside the transaction
        // above.
        filter = QFilter.of("number=? and custom_id=?", acnt.getAccNo(), acnt.getCustomID());
        DynamicObject reloadedObject = BusinessDataServiceHelper
                .loadSingle(BANKACNT_ENTITY, selectProperties, filter.toArray());
        // The login id is written again only when the reloaded row's bank_login reference is
        // empty.
        if (reloadedObject.getDynamicObject("bank_login") == null) {
            reloadedObject.set("bank_login", pk);
            SaveServiceHelper.update(new DynamicObject[]{reloadedObject});
        }
    }


    /**
     * Throws a service exception whose localized message combines the lookup description and the
     * value that found nothing.
     */
    private void checkNull(String tip, DynamicObject obj, String info) {
        if (obj == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s,[%2$s]不存在。","BankAcntService_11", "ebg-aqap-common" ), tip, info));
        }
    }

    /**
     * Treats both a null array and an empty array as not found, using the same message as
     * checkNull.
     */
    private void checkArrayNull(String tip, DynamicObject[] obj, String info) {
        if (obj == null || obj.length == 0) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s,[%2$s]不存在。","BankAcntService_11", "ebg-aqap-common" ), tip, info));
        }
    }

    /**
     * Cuts the city at the first localized city suffix when the suffix sits after position 0; a
     * suffix at index 0, or none at all, leaves the text unchanged. For example, a suffix at index
     * 2 keeps the first two characters.
     */
    private String dealAcntCity(String city) {
        int index = city.indexOf(ResManager.loadKDString("市","BankAcntService_9", "ebg-aqap-common" ));
        if (index > 0) {
            return city.substring(0, index);
        }
        return city;
    }

    /**
     * Applies the same trimming to a province, using the localized province suffix; the parameter
     * name notwithstanding, callers pass the province.
     */
    private String dealAcntProvince(String city) {
        int index = city.indexOf(ResManager.loadKDString("省","BankAcntService_12" , "ebg-aqap-common" ));
        if (index > 0) {
            return city.substring(0, index);
        }
        return city;
    }

    /**
     * Entries are visited in HashMap order, and keys without an existing attribute row are
     * skipped.
     */
    private List<DynamicObject> getDynamicObjList(Map<String, Object> params, String accNo) {
        List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            DynamicObject dynamicObject = getObjectEntity(entry.getKey(), entry.getValue(), accNo);
            if (dynamicObject != null) {
                dynamicObjectList.add(dynamicObject);
            }
        }
        return dynamicObjectList;
    }

    /**
     * Loads only attr_value of the matching row and sets the new value on it; returns null when no
     * row exists, without creating one.
     */
    private DynamicObject getObjectEntity(String key, Object value, String accNo) {
        QFilter filter = QFilter.of("attr_key=? and object_id=? and object_name=?", key,accNo,"BANK_BUSINESS");
        DynamicObject dynamicObject =
                BusinessDataServiceHelper.loadSingle(ENTITY_KEY_OBJECT_PROPERTIES, "attr_value", filter.toArray());
        if (dynamicObject != null) {
            dynamicObject.set("attr_value", value);
        }
        return   dynamicObject;
    }

    /**
     * 判断某币种是否在银行版本中支持
     * @param isoCurrency 某个币种编码
     * @param bankVersionId 银行版本
     * @param customerNo 客户号
     * @return 支持则返回true，否则为false
     */
    public boolean currencySupportedByBankVersionID(String isoCurrency, String bankVersionId, String customerNo)  {


        BankCurrencyRepository bankCurrencyRepository = BankCurrencyRepository.getInstance();
        BankCurrencyKey key = new BankCurrencyKey();
        key.setBankVersionId(bankVersionId);
        // The shared "admin" customer entry is checked first; only when it lacks the currency is
        // the caller's own customer number tried.
        key.setCustomID("admin");
        key.setIsoCode(isoCurrency);

        //基础资料中支持,则执行成功
        if(!bankCurrencyRepository.existsById(key)){
            key.setCustomID(customerNo);
            return bankCurrencyRepository.existsById(key);
        }else {
            return true;
        }

    }

    /**
     * Returns the master id of the first division whose fullname contains the province without its
     * suffix; with no province, or no match, the first division wins. The array is non-empty here
     * because the only caller checks it first.
     */
    private String getAddrWithProvince(String province, DynamicObject[] addrInfoArray) {
        if (StringUtils.isEmpty(province)) {
            return addrInfoArray[0].getString("masterid");
        }
        for (int i = 0; i < addrInfoArray.length; i++) {
            String fullName = addrInfoArray[i].getString("fullname");
            if (StringUtils.isNotEmpty(fullName) && fullName
                    .contains(dealAcntProvince(province))) {
                return addrInfoArray[i].getString("masterid");
            }
        }
        return addrInfoArray[0].getString("masterid");
    }

    /**
     * An unknown account number counts as not foreign; a known account is judged by isForeign.
     */
    public boolean isForeignAccNo(String accNo){
        BankAcntService bankAcntService = SpringContextUtil.getBean(BankAcntService.class);
        BankAcnt bankAcnt =  bankAcntService.selectByAccNo(accNo);
        if(bankAcnt==null)
            return false;
        return isForeign(bankAcnt);
    }

    /**
     * The country text is matched against bd_country's two-letter code, three-letter code or name.
     * The account is foreign only when a match is found and its three-letter code is not CHN, so
     * an unmatched or empty country counts as domestic.
     */
    public boolean isForeign(BankAcnt bankAcnt){
        String country="";
        QFilter filter = QFilter.of("twocountrycode=? or threecountrycode=? or name=?", bankAcnt.getCountry(),
                bankAcnt.getCountry(), bankAcnt.getCountry());
        DynamicObject dynamicObject = QueryServiceHelper
                .queryOne("bd_country", "threecountrycode", filter.toArray());
        if (dynamicObject != null) {
            country = dynamicObject.getString("threecountrycode");
        }
        if(StringUtils.isNotEmpty(country)&&!"CHN".equalsIgnoreCase(country)){
            return true;
        }else {
            return false;
        }
    }


    /**
     * Domestic accounts use a like match on the trimmed city name and foreign ones an exact name
     * match. A single hit is returned directly; several hits are narrowed by province.
     */
    public String match_admindivision(BankAcnt bankAcnt) {
        String dealCity = dealAcntCity(bankAcnt.getCity());
        QFilter qFilter;
        if(!isForeign(bankAcnt)) {
            qFilter = QFilter.like("name", dealCity);
        }else{
            qFilter = QFilter.of("name=?",dealCity);
        }
        DynamicObject[] addrInfoArray = BusinessDataServiceHelper
                .load("bd_admindivision", "fullname,masterid", qFilter.toArray());
        checkArrayNull(ResManager.loadKDString("查询苍穹平台行政区划","BankAcntService_3", "ebg-aqap-common" ), addrInfoArray, bankAcnt.getCity());
        String addr = addrInfoArray[0].getString("masterid");
        if (addrInfoArray.length == 1) {
            return addr;
        }
        return getAddrWithProvince(bankAcnt.getProvince(), addrInfoArray);
    }

    /**
     * computeIfAbsent caches the loaded record under the bank version id. A null result is not
     * stored, so a missing version is queried again next time and is rejected by checkNull each
     * time.
     */
    public DynamicObject loadAndCheckBankVersionInfo(String bankVersionId, Map<String, DynamicObject> attrMap) {

        DynamicObject bankInfo = attrMap.computeIfAbsent(bankVersionId, bankVersionNo -> {
            QFilter qFilter = QFilter.of("number=?", bankVersionNo);

            return BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK, "", qFilter.toArray());
        });

        checkNull(ResManager.loadKDString("查询银行版本","BankAcntService_0", "ebg-aqap-common"), bankInfo, bankVersionId);

        return bankInfo;
    }


    public DynamicObject loadAndCheckBankCurrencyInfo(String bankVersionId, String currency, Map<String, DynamicObject> attrMap) {
        // The cache key joins version and currency, so version BV1 with currency USD gives key
        // BV1_USD and cannot collide with another currency of the same version.
        String key = bankVersionId + "_" + currency;

        DynamicObject currencyInfo = attrMap.computeIfAbsent(key, currencyKey -> {
            // The lambda filters on the outer arguments rather than on currencyKey, matching the
            // currency number within that bank version.
            QFilter qFilter = QFilter.of("bank_version.number=? and number=?", bankVersionId, currency);
            return BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK_CURRENCY, "", qFilter.toArray());
        });

        checkNull(ResManager.loadKDString("查询银行币种","BankAcntService_1", "ebg-aqap-common"), currencyInfo, currency);

        return currencyInfo;
    }

   /**
    * Resolves the bank login by number through the same shared cache, under a key of its own so
    * that a bank version of the same number is not taken for it, throwing when no login record
    * exists.
    */
   private DynamicObject loadAndCheckBankLoginInfo(String bankLoginId, Map<String, DynamicObject> attrMap) {

        DynamicObject bankLoginInfo = attrMap.computeIfAbsent("bank_login_" + bankLoginId, loginKey -> {
            QFilter qFilter = QFilter.of("number=?", bankLoginId);
            return BusinessDataServiceHelper
                    .loadSingle("aqap_bank_login", "", qFilter.toArray());
        });

        checkNull(ResManager.loadKDString("查询银行前置机", "BankAcntService_2", "ebg-aqap-common"), bankLoginInfo, bankLoginId);

        return bankLoginInfo;
    }

}
