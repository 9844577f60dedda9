package gov.va.ccrs.interfaces.executor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in for the interface executor's settings: a properties file, loaded on the first
 * getProperty call.
 */
public class CcrsConfigProperties {

    private final String path;
    private Properties properties;

    public CcrsConfigProperties(String path) {
        this.path = path;
    }

    public Object getProperty(String name) throws IOException {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream input = Files.newInputStream(Paths.get(path))) {
                loaded.load(input);
            }
            properties = loaded;
        }
        return properties.getProperty(name);
    }
}
