// Stand-in for the SDK's languages of its native OCR, named by their Tesseract tags.
package io.gallero.sdk.entity;

public enum Language {
    ENG("eng"),
    DEU("deu"),
    FRA("fra"),
    ITA("ita");

    private final String tessTag;

    Language(String tessTag) {
        this.tessTag = tessTag;
    }

    public String getTessTag() {
        return tessTag;
    }

    /** The language of a Tesseract tag, or null for a tag that the OCR does not know. */
    public static Language languageByTessTag(String tag) {
        for (Language language : values()) {
            if (language.tessTag.equals(tag)) {
                return language;
            }
        }
        return null;
    }
}
