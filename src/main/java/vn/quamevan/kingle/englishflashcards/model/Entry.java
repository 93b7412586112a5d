/*
 * Holds one flashcard word as a plain serializable value object: the word and its pro string,
 * English and Vietnamese meanings and examples, an image URL, audio fields, the topic id and
 * names, and per-card learning flags with a star count. Each getter and setter only stores or
 * returns its field, with no validation and no copying. AlarmReceiver gets these objects from
 * BookMarkDB.getUnknownEntry and builds its reminder text from the vocabulary, mean and meanVi
 * fields.
 */
package vn.quamevan.kingle.englishflashcards.model;

import java.io.Serializable;

public class Entry implements Serializable {
    private int id;
    private int topic;
    private String vocabulary;
    private String pro;
    /**
     * In English mode AlarmReceiver takes the part of this value before its first ':' as a prefix
     * to the English meaning, so the reminder expects a ':' here.
     */
    private String mean;
    private String meanVi;
    private String example;
    private String exampleVi;
    private String imageUrl;
    private boolean isDetail;
    private String audio;
    private boolean isAudioLoading;
    private String audioLink;
    private String topicName;
    /**
     * The three flags start false when the no-argument constructor is used. isKnown and isUnknown
     * are separate booleans, and nothing in this class keeps them from both being true.
     */
    private boolean isFavorite = false;
    private boolean isKnown = false;
    private boolean isUnknown = false;
    /**
     * No range is enforced here, so any int can be stored.
     */
    private int stars;
    private String topicTranslate;

    public Entry() {
    }

    /**
     * The parameter order differs from the field order: audioLink comes before audio, and
     * topicTranslate follows topicName instead of coming last. audioLink, audio, topicName and
     * topicTranslate are all Strings, so swapped arguments still compile and put each value in the
     * wrong field.
     */
    public Entry(int id, int topic, String vocabulary, String pro, String mean, String meanVi, String example, String exampleVi,
                 String imageUrl, boolean isDetail, boolean isAudioLoading, String audioLink, String audio, String topicName, String topicTranslate,
                 boolean isFavorite, boolean isKnown, boolean isUnknown, int stars) {
        super();
        this.id = id;
        this.topic = topic;
        this.vocabulary = vocabulary;
        this.pro = pro;
        this.mean = mean;
        this.meanVi = meanVi;
        this.example = example;
        this.exampleVi = exampleVi;
        this.imageUrl = imageUrl;
        this.isDetail = isDetail;
        this.isAudioLoading = isAudioLoading;
        this.audioLink = audioLink;
        this.audio = audio;
        this.topicName = topicName;
        this.isFavorite = isFavorite;
        this.isKnown = isKnown;
        this.isUnknown = isUnknown;
        this.stars = stars;
        this.topicTranslate = topicTranslate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public String getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(String vocabulary) {
        this.vocabulary = vocabulary;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getMeanVi() {
        return meanVi;
    }

    public void setMeanVi(String meanVi) {
        this.meanVi = meanVi;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getExampleVi() {
        return exampleVi;
    }

    public void setExampleVi(String exampleVi) {
        this.exampleVi = exampleVi;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public boolean isAudioLoading() {
        return isAudioLoading;
    }

    public void setAudioLoading(boolean audioLoading) {
        isAudioLoading = audioLoading;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isKnown() {
        return isKnown;
    }

    public void setKnown(boolean known) {
        isKnown = known;
    }

    public boolean isUnknown() {
        return isUnknown;
    }

    public void setUnknown(boolean unknown) {
        isUnknown = unknown;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getTopicTranslate() {
        return topicTranslate;
    }

    public void setTopicTranslate(String topicTranslate) {
        this.topicTranslate = topicTranslate;
    }
}
