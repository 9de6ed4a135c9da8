package com.fenvalin.tester.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.fenvalin.tester.App;
import com.fenvalin.tester.presenter.SplashPresenter;
import com.fenvalin.tester.util.CommonUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Process-wide store of tests and their results. loadTests reads a raw resource line by line,
 * optionally transforms each line, joins the lines into XML and parses test, question and answer
 * elements into Test and Question objects, kept in order of appearance. loadStatistics remembers
 * the statistics file path and copies each stored result and date onto the loaded test with the
 * same id, so tests must be loaded first. saveStatistics writes every test's id, result and date
 * back to that path, and all callers share the one instance from getInstance.
 */
public class StatisticsManager {
    private static volatile StatisticsManager instance;
    private String name = "";
    private String filePath = "";
    private LinkedList<Test> tests = new LinkedList<>();
    private LinkedList<Object> extras = new LinkedList<>();
    private Context context;

    /**
     * Base64 of the app signature, set each time an instance is built; encryptAll hashes it with
     * md5 to get the per-line key.
     */
    public static String encryptionKey;

    private StatisticsManager() {
        encryptionKey = CommonUtils.Base64Helper.encode(CommonUtils.getSignature(App.getAppContext()));
        this.context = App.getAppContext();
    }

    /**
     * Creates the instance on the first call, which needs App.getAppContext to be set already
     * because the constructor reads it.
     */
    public static StatisticsManager getInstance()
    {
        if (instance == null) {
            instance = new StatisticsManager();
        }

        return instance;
    }

    /**
     * Runs the source through a Base64 decode, an XOR with the key, then a second Base64 decode,
     * and returns the result of the last step.
     */
    private static String encrypt(String source, String key) {
        String encrypted = CommonUtils.Base64Helper.decode(source);
        encrypted = CommonUtils.xor(encrypted, key);
        encrypted = CommonUtils.Base64Helper.decode(encrypted);
        return encrypted;
    }

    /**
     * Replaces each non-empty line in place with its encrypt result under one md5-derived key and
     * returns the same list. Empty lines are left as they are, and the list passed in must support
     * set.
     */
    private static List<String> encryptAll(List<String> list) {
        String key = CommonUtils.md5(encryptionKey);
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                list.set(i, encrypt(list.get(i), key));
            }
        }

        return list;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getTestCount()-1, unlike
     * getTestIdAt.
     */
    public int getQuestionCountAt(int index) {
        return tests.get(index).getQuestionCount();
    }

    /**
     * Synchronized on the instance, like the parsing block in loadStatistics, so the two never run
     * at once. Each call appends, so loading the same resource twice gives duplicate tests, and
     * findTest returns the first of them.
     */
    public synchronized void loadTests(int resourceId, boolean isEncrypted, SplashPresenter.LoadTask loadTask) {
        List<String> lines = CommonUtils.FileHelper.readLines(context.getResources().openRawResource(resourceId));
        if (isEncrypted){
            lines = encryptAll(lines);
        }
        // The lines are rejoined with newlines so the parser sees one document. A parser creation
        // error is printed and leaves parser null, in which case nothing is added.
        String text = TextUtils.join("\n", lines);
        XmlPullParser parser = null;
        try {
            parser = CommonUtils.XmlHelper.newRawPullParser(text);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        if (parser != null)
            parseTests(parser, loadTask);
    }

    /**
     * Walks pull events with getEventType and next, keeping the open test and question in locals.
     * Data and theme elements carry nothing, so test elements under any of them end up in one flat
     * list.
     */
    private void parseTests(XmlPullParser parser, SplashPresenter.LoadTask loadTask) {
        try {
            Test test = null;
            Test.Question question = null;

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("data"))
                            break;
                        if (parser.getName().equals("theme"))
                            break;
                        if (parser.getName().equals("test")) {
                            // Attributes other than name, rule and id are ignored. In the rule,
                            // each two-character sequence backslash and n becomes a real line
                            // break.
                            test = new Test("");
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if ("name".equals(parser.getAttributeName(i)))
                                    test.setName(parser.getAttributeValue(i));
                                if ("rule".equals(parser.getAttributeName(i)))
                                    test.setRule(parser.getAttributeValue(i).replace("\\n", "\n"));
                                if ("id".equals(parser.getAttributeName(i)))
                                    test.setId(parser.getAttributeValue(i));
                            }
                        } else if (parser.getName().equals("question")) {
                            String text = "";
                            String rule = "";
                            int correct = 0;
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                // A non-numeric answer value throws NumberFormatException, which
                                // the catch below does not cover, so it escapes this method and
                                // loadTests. A missing answer attribute leaves correct at 0.
                                if ("answer".equals(parser.getAttributeName(i)))
                                    correct = new Integer(parser.getAttributeValue(i));
                                if ("name".equals(parser.getAttributeName(i)))
                                    text = parser.getAttributeValue(i).replace("\\n", "\n");
                                if ("rule".equals(parser.getAttributeName(i)))
                                    rule = parser.getAttributeValue(i).replace("\\n", "\n");
                            }

                            question = new Test.Question();

                            question.setText(text);
                            question.setCorrect(correct);
                            question.setRule(rule);
                        } else if (parser.getName().equals("answer")) {
                            // Only the first attribute of an answer element is taken as its text,
                            // whatever that attribute is named. Answers are appended in document
                            // order, so they get indices 0, 1, 2 and so on.
                            question.addAnswer(parser.getAttributeValue(0));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("data"))
                            break;
                        if (parser.getName().equals("theme"))
                            break;
                        if (parser.getName().equals("test")) {
                            // header entries are neither stored nor cleared
                            if (!isHeader(test)) {
                                addTest(test);
                                if (loadTask != null) {
                                    loadTask.reportProgress();
                                }
                                test = null;
                            }
                        } else if (parser.getName().equals("question")) {
                            // Attaches the finished question to the currently open test as it
                            // closes, so questions keep document order.
                            test.addQuestion(question);
                            question = null;
                        }
                        break;
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-null test with at least one question whose name starts with '#', e.g. a
     * test named #Intro with two questions. A test with zero questions is never a header, so it is
     * stored.
     */
    private static boolean isHeader(Test test) {
        return test != null && test.getQuestionCount() > 0 && "#".equals("" + test.getName().charAt(0));
    }

    /**
     * Builds the whole document in memory before writing, so a serializer error leaves the file
     * untouched. A failed write and an IOException both show the same toast.
     */
    public void saveStatistics(Context context) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "statistic");
            serializer.attribute("", "name", name);
            // Output shape: a statistic root with a name attribute, holding one test element per
            // stored test. Tests never taken are written with result -1 and an empty date.
            for (Test test : tests) {
                serializer.startTag("", "test");
                serializer.attribute("", "id", test.getId());
                serializer.attribute("", "result", new Integer(test.getResult()).toString());
                serializer.attribute("", "date", test.getDate());
                serializer.endTag("", "test");
            }
            serializer.endTag("", "statistic");
            serializer.endDocument();
            String result = CommonUtils.XmlHelper.prettyPrint(writer.toString(), new LinkedList<String>(Arrays.asList(new String[]{"statistic", "test"})));
            // filePath comes from the last loadStatistics call; before any such call it keeps its
            // initial value.
            if (!CommonUtils.FileHelper.writeFile(filePath, result, context)) {
                CommonUtils.ToastHelper.showToast(context, "Result NOT saved!!!");
            }
        } catch (IOException e) {
            e.printStackTrace();
            CommonUtils.ToastHelper.showToast(context, "Result NOT saved!!!");
        }
    }

    public void addTest(Test test) {
        tests.add(test);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Linear search that returns the first test whose id equals the given one, or null. A null id
     * throws NullPointerException.
     */
    public Test findTest(String id) {
        for (Test test : tests) {
            if (id.equals(test.getId())) {
                return test;
            }
        }
        return null;
    }

    /**
     * Returns "-1" for an out-of-range index, the same value TestRunner uses when no test is
     * selected; e.g. index 5 with five tests gives "-1".
     */
    public String getTestIdAt(int index) {
        return (index < 0 || index >= tests.size()) ? "-1" : tests.get(index).getId();
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the stored tests.
     */
    public LinkedList<Test> getTests() {
        return tests;
    }

    /**
     * The path is stored even when the file is missing, so a later saveStatistics writes there.
     * Entries whose id matches no loaded test are skipped.
     */
    public void loadStatistics(String filePath) {
        this.filePath = filePath;
        if (CommonUtils.FileHelper.fileExists(filePath)) {

            synchronized (this) {
                try {
                    XmlPullParser parser = CommonUtils.XmlHelper.newPullParser(filePath);
                    String id = "";
                    while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        switch (parser.getEventType()) {
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals("statistic")) {
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if ("name".equals(parser.getAttributeName(i)))
                                            setName(parser.getAttributeValue(i));

                                    }
                                } else if (parser.getName().equals("test")) {
                                    // the id may follow the other attributes
                                    id = parser.getAttributeValue(null, "id");
                                    // hasId starts true when an id attribute exists anywhere on
                                    // the element.
                                    boolean hasId = id != null;
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if ("id".equals(parser.getAttributeName(i))) {
                                            hasId = true;
                                            id = parser.getAttributeValue(i);
                                        }

                                        // For each attribute, once an id is known, the matching
                                        // test is looked up again and receives the result or date.
                                        // For example, with result="4" id="t2", t2 gets 4, because
                                        // the id was read up front.
                                        if (hasId) {
                                            Test test = findTest(id);
                                            if (test != null) {
                                                if ("result".equals(parser.getAttributeName(i)))
                                                    test.setResult(new Integer(parser.getAttributeValue(i)));
                                                if ("date".equals(parser.getAttributeName(i)))
                                                    test.setDate(parser.getAttributeValue(i));
                                            }
                                        }
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        parser.next();
                    }
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    public String getName() {
        return name;
    }

    public int getTestCount() {
        return tests.size();
    }

    public static class Test {
        private LinkedList<Question> questions = new LinkedList<Question>();
        private String id;
        private String name = "";
        private String rule = "";
        /**
         * Stays -1 until a result is loaded or set, and saveStatistics writes it as -1.
         */
        private int result = -1;
        private String date = "";

        public Test(String name) {
            this.name = name;
            id = "";
        }

        public Test addQuestion(Question question) {
            questions.add(question);
            return this;
        }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }

        public void setResult(int result) {
            this.result = result;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns null instead of throwing when q is past the end; a negative q still throws.
         */
        public Question getQuestion(int q) {
            return questions.size() > q ? questions.get(q) : null;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public int getResult() {
            return result;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        /**
         * Returns 0 to questionCount-1 in random order; e.g. 3 gives a permutation such as [2, 0,
         * 1], and 0 or less gives an empty list.
         */
        public static LinkedList<Integer> shuffledIndices(int questionCount) {
            LinkedList<Integer> indices = new LinkedList<>();
            for (int i = 0; i < questionCount; i++) {
                indices.add(i);
            }
            Collections.shuffle(indices);
            return indices;
        }

        public int getQuestionCount() {
            return questions.size();
        }


        /**
         * Question text, answer texts, the index of the correct answer and a rule; correct is -1
         * until set.
         */
        public static class Question {
            private String text = "";
            private LinkedList<String> answers = new LinkedList<String>();
            private int correct = -1;
            private String rule = "";

            public Question() {
            }

            public Question(String text, int correct, String rule, LinkedList<String> answers) {
                this.text = text;
                this.correct = correct;
                this.rule = rule;
                this.answers = answers;
            }

            /**
             * Clones the answer list so the copy can gain answers without changing the original;
             * the answer strings themselves are shared.
             */
            public Question copy() {
                return new Question(text, correct, rule, (LinkedList<String>)answers.clone());
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public void addAnswer(String answer) {
                answers.add(answer);
            }

            public int getCorrect() {
                return correct;
            }

            public String getAnswer(int a) {
                return answers.get(a);
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getText() {
                return text;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public LinkedList<String> getAnswers() {
                return answers;
            }

            public int getAnswerCount() {
                return answers.size();
            }

            public String getRule() {
                return rule;
            }
        }
    }
}
