/*
 * Carries one game entry (id, word, definition, count, score) between Android components as a
 * Parcelable and is also built empty for the duel server. The private Parcel constructor reads
 * fields in the exact order writeToParcel writes them, id, word, definition, count then score, so
 * both must change together.
 */
package zalravik.erudit_words_from_words;

import android.os.Parcel;
import android.os.Parcelable;

public  class GameItem implements Parcelable {
  private int id;
  private String word;
  private String definition;
  private int count;

  /**
   * For duel server replies: Jackson fills the fields named by the getters.
   */
  public GameItem() {
  }

  private GameItem(Parcel in){
    id = in.readInt();
    word= in.readString();
    definition=in.readString();
    count=in.readInt();
    score=in.readInt();
  }

  public int getId(){
    return id;
  }
  public String getWord(){
    return word;
  }
  public String getDefinition(){
    return definition;
  }

  public int getCount(){
    return count;
  }
  private int score;

  @Override
  public int describeContents() {
    return 0;
  }

  public int getScore()
  {
    return score;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(word);
    dest.writeString(definition);
    dest.writeInt(count);
    dest.writeInt(score);
  }

  public static final Parcelable.Creator<GameItem> CREATOR
          = new Parcelable.Creator<GameItem>() {
    public GameItem createFromParcel(Parcel in) {
      return new GameItem(in);
    }

    public GameItem[] newArray(int size) {
      return new GameItem[size];
    }
  };


}
