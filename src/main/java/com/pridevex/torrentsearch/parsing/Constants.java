/*
 * Holds each search site's base address as a mutable static, so the tests can repoint all three
 * before a search.
 */
package com.pridevex.torrentsearch.parsing;

/**
 * Each site's address, without a trailing slash. Runs and tests point them at the stand-in.
 */
public class Constants {
    public static String UrlPirateBay = "https://thepiratebay.org";
    public static String UrlOne = "https://1337x.to";
    public static String UrlLimeTorrent = "https://www.limetorrents.lol";
}
