/*
 * Tests MappingAcctRepository, which stores a parent account's child accounts as rows of
 * t_aqap_mapping_acct. table() builds a MappingTable from short comma-separated child specs, and
 * stored() reads the rows back sorted by child account. The tests show empty fields stored as a
 * single space, selection by currency, and that saving a parent replaces only that parent's
 * children.
 */
package kd.ebg.aqap.common.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MappingAcctRepositoryTest {

    private final MappingAcctRepository repo = SpringContextUtil.getBean(MappingAcctRepository.class);

    @BeforeEach
    void clean() {
        DB.execute(DBRoute.of("ebg"), "delete from t_aqap_mapping_acct");
    }

    /** children as "accNo,currency,swiftCode,reserve"; null gives a null child list */
    private static MappingTable table(String parent, String... children) {
        MappingTable t = new MappingTable();
        t.setParentAcct(parent);
        if (children != null) {
            t.setChildAccts(new ArrayList<>());
            for (String c : children) {
                // Limit -1 keeps trailing empty fields, so "C3,CNY,SW3," yields four values with
                // an empty reserve, not three.
                String[] v = c.split(",", -1);
                MappingTable.TableStruct s = new MappingTable.TableStruct();
                s.setAccNo(v[0]);
                s.setCurrency(v[1]);
                s.setSwiftCode(v[2]);
                s.setReserve(v[3]);
                t.getChildAccts().add(s);
            }
        }
        return t;
    }

    private static List<String> stored(String parent) {
        return QueryServiceHelper.query("aqap_mapping_acct", "childacct,currency,swiftcode,reserve", QFilter.of("parentacct=?", parent).toArray(), "childacct", 0)
                .stream().map(o -> String.join(",", o.getString("childacct"), o.getString("currency"), o.getString("swiftcode"), o.getString("reserve")))
                .collect(Collectors.toList());
    }

    @Test
    void saveAndSelectByCurrency() {
        repo.save(table("P", "C1,CNY,,R1", "C2,USD,SW2,R2", "C3,CNY,SW3,"));
        // An empty swift code or reserve comes back as a single space.
        assertEquals(List.of("C1,CNY, ,R1", "C2,USD,SW2,R2", "C3,CNY,SW3, "), stored("P"));
        MappingTable cny = repo.selectTableByAccAndCurrency("P", "CNY");
        assertEquals("P", cny.getParentAcct());
        // Children read by currency keep that space: C1 + " " + R1 gives "C1 R1", and C3 + SW3 + "
        // " gives "C3SW3 ".
        assertEquals(List.of("C1 R1", "C3SW3 "), cny.getChildAccts().stream()
                .map(s -> s.getAccNo() + s.getSwiftCode() + s.getReserve()).sorted().collect(Collectors.toList()));
        // A currency with no children gives an empty child list, not null.
        assertEquals(List.of(), repo.selectTableByAccAndCurrency("P", "EUR").getChildAccts());
    }

    @Test
    void saveReplacesOneParentsChildren() {
        repo.save(table("P", "C1,CNY,S,R", "C2,CNY,S,R"));
        repo.save(table("Q", "C9,CNY,S,R"));
        // Saving P again drops C1 and C2, and Q's child is untouched.
        repo.save(table("P", "C3,CNY,S,R"));
        assertEquals(List.of("C3,CNY,S,R"), stored("P"));
        assertEquals(1, repo.getCountsByParentAcct("Q"));

        // A null child list leaves Q's row in place, while the empty list below removes it.
        repo.save(table("Q", (String[]) null));
        assertEquals(1, repo.getCountsByParentAcct("Q"));
        repo.save(table("Q"));
        assertEquals(0, repo.getCountsByParentAcct("Q"));
        assertEquals(1, repo.getCountsByParentAcct("P"));
        // delete returns how many rows it removed, one here.
        assertEquals(1, repo.delete("P"));
        assertEquals(0, repo.getCountsByParentAcct("P"));
    }
}
