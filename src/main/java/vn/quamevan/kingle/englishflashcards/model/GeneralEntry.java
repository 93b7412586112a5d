/*
 * Holds one serializable lesson item with text fields, audio references, downloaded, favorite and
 * passed flags, and a score. Each field starts at a non-null default: an empty string, -1 for
 * date, id and positionPassed, and 0 or false for the rest. Score is kept non-negative on write
 * and on read, and getPercent and getFileAudioName derive their values from score and id.
 */
package vn.quamevan.kingle.englishflashcards.model;

import java.io.File;
import java.io.Serializable;

import vn.quamevan.kingle.englishflashcards.common.Utils;

public class GeneralEntry implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	int date = -1;
	String datePosted = "";
	String description = "";
	String icon = "";
	int id = -1;
	String imageUrl = "";
	String korean = "";
	String title = "";
	String transcript = "";
	boolean isDownloaded = false;
	boolean isFavorite = false;	
	boolean isPassed = false;	
	int positionPassed = -1;
	String mp3 = "";
	String person = "";
	int score = 0;
	int star = 0;
	String vi = "";
	String typeWord = "";
	String urlAudio = "";
	String vi_ = "";

	public GeneralEntry() {
	}

	public int getDate() {
		return date;
	}

	public String getDatePosted() {
		return datePosted;
	}

	public String getDescription() {
		return description;
	}

	public String getFileAudioName() {
		// The key is a fixed prefix followed by the id, and the name is whatever Utils.md5 returns
		// for it. With the default id of -1, every unset entry gets the same name.
		String key = "ho29" + getId();
		return Utils.md5(key);
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getKorean() {
		return korean;
	}

	public String getMp3() {
		return mp3;
	}
	
	/**
	 * Integer division truncates, so a score of 499 gives 99 and a score of 250 gives 50.
	 */
	public int getPercent() {
		// 500 points count as 100 percent
		int percent = score * 100 / 500;
		// Scores above 500 would exceed 100 percent. For example, 750 gives 150, which is capped
		// to 100.
		if (percent > 100){
			percent = 100; 
		}
		return percent;
	}

	public String getPerson() {
		return person;
	}

	public int getPositionPassed() {
		return positionPassed;
	}

	public int getScore() {
		// Clamps on read as well, so a negative value written straight into the package-private
		// field still reads as 0.
		if(score < 0){
			return 0;
		}
		return score;
	}

	public String getSdcardAudioFolder() {
		// A relative path built with the platform separator, for example "audio/communicate" on
		// Android.
		return "audio" + File.separator + "communicate";
	}

	public int getStar() {
		return star;
	}

	public String getTitle() {
		return title;
	}

	public String getTranscript() {
		return transcript;
	}

	public String getTypeWord() {
		return typeWord;
	}

	public String getUrlAudio() {
		return urlAudio;
	}

	public String getVi() {
		return vi;
	}

	public String getVi_() {
		return vi_;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public void setDatePosted(String datePosted) {
		this.datePosted = datePosted;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloaded(boolean downloaded) {
		this.isDownloaded = downloaded;
	}

	public void setFavorite(boolean favorite) {
		this.isFavorite = favorite;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setKorean(String korean) {
		this.korean = korean;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public void setPositionPassed(int positionPassed) {
		this.positionPassed = positionPassed;
	}

	public void setScore(int score) {
		// Negative input is stored as 0, so setScore(-5) followed by getScore() returns 0.
		if (score < 0){
			this.score = 0;
			return;
		}
		this.score = score;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTranscript(String transcript) {
		this.transcript = transcript;
	}

	public void setTypeWord(String typeWord) {
		this.typeWord = typeWord;
	}

	public void setUrlAudio(String urlAudio) {
		this.urlAudio = urlAudio;
	}

	public void setVi(String vi) {
		this.vi = vi;
	}

	public void setVi_(String vi_) {
		this.vi_ = vi_;
	}

}
