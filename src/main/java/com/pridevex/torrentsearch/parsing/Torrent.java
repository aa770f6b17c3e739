/*
 * Plain mutable holder that a parser fills on its worker thread and then adds to an adapter's
 * list.
 */
package com.pridevex.torrentsearch.parsing;

/**
 * One result row. Magnet holds the path of the result's detail page, where the magnet link is.
 */
public class Torrent {
    public String Name;
    public String Size;
    public int Seeds;
    public int Leechers;
    public String Magnet;
}
