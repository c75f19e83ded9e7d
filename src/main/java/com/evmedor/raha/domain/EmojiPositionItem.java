package com.evmedor.raha.domain;

import java.io.Serializable;

public class EmojiPositionItem implements Serializable {

    private int prefixType;
    private Long yyid;
    private String content;
    private int start;
    private int end;


    /**
     * A match of EmojiTextView's pattern: prefixType 1 for an @mention, 2 for a #topic#, 3 for a
     * link and 4 for an [emoji]. A mention that did not reach the end of the text also matched
     * the separator after it, which is left out of the span.
     */
    public EmojiPositionItem(int start, int end, String content, int textLength) {
        char first = content.isEmpty() ? 0 : content.charAt(0);
        this.prefixType = first == '@' ? 1 : first == '#' ? 2 : first == '[' ? 4 : 3;
        this.start = start;
        this.end = prefixType == 1 && end < textLength ? end - 1 : end;
        this.content = prefixType == 1 && end < textLength ? content.substring(0, content.length() - 1) : content;
    }

    public int getPrefixType() {
        return prefixType;
    }

    public void setPrefixType(int prefixType) {
        this.prefixType = prefixType;
    }

    public Long getYyid() {
        return yyid;
    }

    public void setYyid(Long yyid) {
        this.yyid = yyid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
