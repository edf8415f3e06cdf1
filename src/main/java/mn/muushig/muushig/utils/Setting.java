package mn.muushig.muushig.utils;

/**
 * App-wide settings.
 */
public class Setting {

    /**
     * The content server's address, with no trailing slash; article image paths are appended to
     * it. It points at this machine, where stubs/content-server stands in for the server.
     */
    public static String domainName = "http://localhost:8080";
}
