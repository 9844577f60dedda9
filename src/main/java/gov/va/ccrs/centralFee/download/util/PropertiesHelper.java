package gov.va.ccrs.centralFee.download.util;

import gov.va.ccrs.helpers.LogHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;

/**
 * This class is responsible for loading Properties from property files. This
 * class is loading property files, so any component use PropertiesHelper
 * dont load property file one more time. Ex: Two component call
 * PropertiesHelper.getProperty("mail.username"), so two time properties files
 * read by JVM, it wont be in good practices
 *
 */
public class PropertiesHelper {

    private static final String PROPERTY_FILE_NAME = "config.properties";
    private static Properties prop;

    /**
     * Classpath resource wins; only when it is absent is the file beside the JAR read instead.
     */
    private static void loadProperties() throws Exception {
        InputStream input = null;

        try {
            input = PropertiesHelper.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);

            if (input == null) {
                loadPropertiesFromJarPath();

            } else {
                Properties loaded = new Properties();
                loaded.load(input);
                prop = loaded;
            }

        } catch (IOException ex) {
            // The original IOException is dropped here, so its cause is not carried in the thrown
            // exception.
            throw new Exception("Configuration File Not found");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogHelper.Log(Level.ERROR, e);
                }
            }
        }
    }

    /**
     * This method use, because if there is no properties file in src folder
     * Properties file loaded from same path where JAR and properties is there.
     *
     * @throws IOException
     */
    private static void loadPropertiesFromJarPath() throws IOException {
        Properties loaded = new Properties();
        String jarPath = PropertiesHelper.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        int lastSlashIndex = jarPath.lastIndexOf("/");
        String parentFolder = jarPath.substring(0, lastSlashIndex);

        String propertiesLocation = parentFolder + "/" + PROPERTY_FILE_NAME;

        try (FileInputStream file = new FileInputStream(propertiesLocation)) {
            loaded.load(file);
        }
        prop = loaded;
    }

    /**
     * Loads at most once per successful load; later calls reuse the cached Properties. A missing
     * key returns null.
     */
    public static String getProperty(String propertyName) throws Exception {
        if (prop == null) {
            loadProperties();
        }

        return prop.getProperty(propertyName);
    }
}
