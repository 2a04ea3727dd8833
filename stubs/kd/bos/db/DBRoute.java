// Stand-in for the host platform's API (kd.bos): a named database route; every route leads to the one MariaDB database.
package kd.bos.db;

public class DBRoute {
    private final String name;

    private DBRoute(String name) {
        this.name = name;
    }

    public static DBRoute of(String name) {
        return new DBRoute(name);
    }
}
