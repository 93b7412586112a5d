/*
 * Holds one topic row, filled through setters. MainActivity reads getId to choose and cycle lesson
 * topics.
 */
package vn.quamevan.kingle.englishflashcards.model;

/**
 * A lesson topic; transalte holds its Vietnamese name.
 */
public class Topic {
    private int id;
    private String name;
    private String transalte;
    private String imageUrl;

    /**
     * clickStartNewRound compares ids with ==; if an id appears twice, its last match decides the
     * next topic.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransalte() {
        return transalte;
    }

    public void setTransalte(String transalte) {
        this.transalte = transalte;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
