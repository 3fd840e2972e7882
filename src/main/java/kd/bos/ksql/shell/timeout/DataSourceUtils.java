package kd.bos.ksql.shell.timeout;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import kd.bos.util.ConfigurationUtil;

/**
 * Opens connections to the data source of a route key, from the settings
 * "ksql.datasource.&lt;routeKey&gt;.url", ".user" and ".password".
 */
public final class DataSourceUtils {
    private DataSourceUtils() {
    }

    public static Connection getDataSourceNewConnection(String routeKey) throws SQLException {
        String prefix = "ksql.datasource." + routeKey + ".";
        return DriverManager.getConnection(ConfigurationUtil.getString(prefix + "url", null),
                ConfigurationUtil.getString(prefix + "user", null),
                ConfigurationUtil.getString(prefix + "password", null));
    }
}
