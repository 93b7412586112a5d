/*
 * Holds one word with a setter for every field but a getter only for id, so outside this class
 * only the id can be read back.
 */
package vn.quamevan.kingle.englishflashcards.model;

/**
 * A word of VocabDB's word list.
 */
public class Word {
    private int id;
    private String category;
    private String english;
    private String mean;
    private String pro;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setType(String type) {
        this.type = type;
    }
}
