/*
 * Declares access to byte cells addressed by category, method and row, with buffer copies and a
 * settable mark.
 */
package com.jetbrains.net.security.permission;

public interface Channel2 {
    String render(char cat, char method, int row);
    int count();
    void apply(char cat, char method, int row, byte cell);
    void fill(byte[] buffer, int offset, int length, char cat, char method, int row);
    int fetch(byte[] buffer, long track, int needed);
    void setMark(long mark);
}
