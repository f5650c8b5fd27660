package zalravik.erudit_words_from_words.classes;

import zalravik.erudit_words_from_words.classes.lookup.OnlineDictionaryClient;

import java.util.EnumMap;

/**
 * Фабрика преобразователей слов для поддерживаемых языков.
 */
public class ConverterFactory {
    /**
     * Поддерживаемые языки.
     */
    public enum Language {
        RUS,
        ENG
    }

    /**
     * One converter per language, created on first request and reused afterwards.
     */
    private static final EnumMap<Language, WordConverter> converters = new EnumMap<>(Language.class);

    /**
     * Получение преобразователя для указанного языка. Возвращает {@code null}, если указанный
     * язык не поддерживается.
     *
     * @param lang язык.
     * @return возвращает преобразователь для заданного языка или {@code null}.
     */
    public static WordConverter getConverter(Language lang) {
        // Only RUS has a converter. ENG and null both return null.
        WordConverter result = null;
        if (lang != null) {
            switch (lang) {
                case RUS:
                    result = converters.get(lang);
                    if (result == null) {
                        result = new OnlineDictionaryClient();
                        converters.put(lang, result);
                    }
                    break;

                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Получение преобразователя для указанной строки. Язык будет определён автоматически
     * по буквам строки. Возвращает {@code null}, если язык не поддерживается.
     *
     * @param word слово для которого требуется преобразователь.
     * @return возвращает преобразователь для заданного языка или {@code null}.
     */
    public static WordConverter getConverter(String word) {
        // A null word is detected as RUS, so it gets the Russian converter.
        return getConverter(detectLanguage(word));
    }

    /**
     * Автоматическое определение языка для переданной строки. Если в строке есть хотя бы
     * одна латинская буква, язык английский, иначе русский.
     *
     * @param word слово для которого определяется язык.
     * @return возвращает один из элементов {@link Language}.
     */
    private static Language detectLanguage(String word) {
        // Strings with no Latin letter, including null, empty or digit-only ones, count as
        // Russian.
        Language result = Language.RUS;
        if (word != null) {
            // Upper-casing lets lowercase Latin letters fall into 'A'..'Z', e.g. "kot" gives ENG
            // and "кот" gives RUS.
            word = word.toUpperCase();
            for (int idx = 0; idx < word.length(); ++idx) {
                char ch = word.charAt(idx);
                if (ch >= ENG_UPPER_A && ch <= ENG_UPPER_Z) {
                    result = Language.ENG;
                    break;
                }
            }
        }
        return result;
    }

    private final static char ENG_UPPER_A = 'A';
    private final static char ENG_UPPER_Z = 'Z';
}
