/*
 * Static switches read by the networking code to enable debug and log output.
 */
package app.net;

public class Config {
    public static String environment = "dev";
    public static boolean debugEnabled = true;
    public static boolean logEnabled = true;
}
