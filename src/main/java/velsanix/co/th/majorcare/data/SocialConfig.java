/*
 * Fixed web addresses for the social media pages, the after-service site and the main website,
 * kept as static strings for other code to open.
 */
package velsanix.co.th.majorcare.data;

public class SocialConfig {

    public static String URL_FACEBOOK = "https://www.facebook.com/AcmeHomes/?fref=ts";
    public static String URL_INTRAGRAM = "https://www.instagram.com/acme_homes";
    public static String URL_YOUTUBE = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
    public static String URL_AFTER_SERVICE = "http://service.acme-homes.example/";
    public static String URL_WEBSITE = "http://www.acme-homes.example";
}
