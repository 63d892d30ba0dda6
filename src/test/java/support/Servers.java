package support;


import crmserver.CrmServer;

/**
 * Starts the stand-in servers on free loopback ports, once per class loader, and points the
 * app's settings (Java system properties) at them. Tests and the start program use it; the
 * settings must be set before the app's classes that read them are loaded.
 */
public class Servers {
    private static CrmServer crm;

    public static synchronized CrmServer crm() throws Exception {
        if (crm == null) {
            crm = new CrmServer();
            crm.start();
            System.setProperty("crm.apiUrl", crm.baseUrl() + "/appdo");
            System.setProperty("crm.uploadUrl", crm.baseUrl() + "/upload/appdo");
        }
        return crm;
    }
}
