package zalravik.erudit_words_from_words.classes;

/**
 * Базовый интерфейс для преобразования слов на разных языках.
 */
public interface WordConverter {
    /**
     * Преобразование слова.
     *
     * @param word слово для преобразования;
     * @return возвращает преобразованное слово.
     */
    String convert(String word);
}
