/*
 * Loads a word list for the device locale, then each round picks a random 8-letter word and
 * collects other listed words that can be spelled from its letters. Calls must come in order:
 * setContext, then loadWords, then newRound. newRound uses pickWord for the source word,
 * sortedWords for an ordered candidate list and canFormWord to test each candidate. The public
 * fields currentWord, matches and wordIndex hold the result of the latest round.
 */
package zalravik.erudit_words_from_words.classes;

import android.content.Context;
import android.util.Log;

import zalravik.erudit_words_from_words.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class WordGame {
    /**
     * Must be set through setContext before loadWords, which opens raw resources through it.
     */
    public Context context;
    public String currentWord;
    public int wordIndex = 0;
    /**
     * Null until loadWords runs; pickWord and newRound both read it.
     */
    ArrayList<String> words;
    private int foundCount = 0;

    /**
     * Rebuilt by each newRound; it holds matches in sorted order and never holds the source word
     * itself.
     */
    public ArrayList<String> matches = new ArrayList<>();

    /**
     * Рандомно генерирует целое число в диапазоне [from, to]
     */
    public int randomIndex(int length) {

        // nextInt gets length + 1 as its bound, so the result covers [0, length] inclusive;
        // randomIndex(30) yields 0 to 30.
        int from = 0, to = length;
        return new Random().nextInt((to - from) + 1) + from;
    }

    /**
     * Попытка составить новое слово.
     *
     * @return выбранное слово.
     */
    public String newRound() {

        String cur_word;
        // Cap on collected matches, from 10 to 40.
        int target = randomIndex(30) + 10;
        int min = 10;
        // matches is only null if something outside set it so; the cap then drops to 10.
        target = matches == null ? min : target;

        String input = pickWord();
        cur_word = input;
        matches = new ArrayList<>();


        foundCount = 0;
        // The TreeSet drops duplicates and orders by natural String order, so the first matches up
        // to the cap are kept and the loop stops there.
        for (String word : sortedWords()) {
            if (canFormWord(word, cur_word.toCharArray()) && !cur_word.equals(word)) {
                foundCount++;
                matches.add(word);

                if (foundCount >= target) break;
            }
        }

        // Слишком мало слов для этого слова — выбираем другое
        if (foundCount < 6) {
            Log.i("cur_word: ", cur_word + ", " + foundCount);
            // Retries with another random source word; the number of attempts has no limit.
            return newRound();
        }
        currentWord = cur_word;
        return cur_word;
    }

    private boolean canFormWord(String candidate, char[] input) {
        // Each input position can be used once, so a repeated letter in the candidate needs as
        // many copies in the input: from "letters", "set" passes but "sees" fails because there is
        // only one s.
        boolean[] used = new boolean[10];
        for (int idx = 0; idx < candidate.length(); ++idx) {
            boolean found = false;
            for (int inputIdx = 0; inputIdx < input.length; ++inputIdx) {
                if (candidate.charAt(idx) == input[inputIdx] && !used[inputIdx]) {
                    used[inputIdx] = true;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private ArrayList<String> readWordList(int resId) {
        ArrayList<String> wordList= new ArrayList<>();
        BufferedReader reader = null;
        reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(resId)));
        String mLine;
        while (true) {
            try {
                // Each line is added exactly as read, with no trimming; the loop ends when
                // readLine returns null at the end of the stream.
                if (!((mLine = reader.readLine()) != null)) break;
                wordList.add(mLine);

            } catch (IOException e) {
                //log the exception
                e.printStackTrace();
            }
        }
        try {
            reader.close();
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        }

        return wordList;
    }

    private Set<String> sortedWords() {
        Set<String> sortedWords = new TreeSet<>();
        sortedWords.addAll(words);
        return sortedWords;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String pickWord() {

        List<String> list;
        list = new ArrayList<>();

        for (int i = 0; i < words.size(); i++) {
            String s = (words.get(i)).toString();
            // Only words of exactly 8 characters can be the source word.
            if (s.length() > 7 && s.length() < 9) {
                list.add(s);
            }
        }

        // Passing size - 1 gives an index in 0..size-1 of the filtered list, not of words; an
        // empty list makes nextInt(0) throw IllegalArgumentException.
        wordIndex = randomIndex(list.size() - 1);

        return list.get(wordIndex).toString();
    }

    public void loadWords() {
        String language = java.util.Locale.getDefault().getDisplayLanguage();
        String language_en = context.getResources().getConfiguration().locale.toString();

        if (language.equalsIgnoreCase("русский")) {

        }
        // The locale string looks like "en_US"; any locale string containing "en" loads the
        // English list, and every other locale loads the Russian one.
        if (language_en.contains("en")) {
            words = readWordList(R.raw.words_en);
        } else words = readWordList(R.raw.words_ru);
    }
}
