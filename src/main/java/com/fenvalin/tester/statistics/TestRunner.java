/*
 * Drives one test run through static state that every TestRunner instance shares. startTest
 * selects a test by the id in an Intent and shuffles its question order. nextQuestion pops the
 * next index, getQuestion caches a copy of that question, and answer records the choice in a
 * Session that scores it against the cached copy, so getQuestion must come before answer.
 * saveResult stores the correct count and a timestamp on the test and writes all statistics.
 */
package com.fenvalin.tester.statistics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvalin.tester.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class TestRunner {
    /**
     * All fields are static, so separate TestRunner objects see and change the same run.
     */
    private static Session session = new Session();

    private static int currentIndex = -1;
    private static String testId = "-1";
    private static StatisticsManager.Test currentTest;
    private static StatisticsManager.Test.Question currentQuestion;
    private static LinkedList<Integer> unanswered = new LinkedList<Integer>();
    private static LinkedList<Integer> answered = new LinkedList<Integer>();


    /**
     * unanswered is not cleared here; startTest replaces it right after calling reset.
     */
    public void reset() {
        session = new Session();
        currentIndex = -1;
        testId = "-1";
        currentTest = null;
        currentQuestion = null;
        answered = new LinkedList<Integer>();
    }

    public void answer(int index) {
        session.recordAnswer(index, currentIndex);
    }

    public void saveResult(Context context) {
        // Looks up the test by testId, so startTest must have selected an existing test first.
        StatisticsManager.getInstance().findTest(testId).setResult(session.getCorrectCount());
        StatisticsManager.getInstance().findTest(testId).setDate(new SimpleDateFormat("HH:mm yyyy-MM-dd").format(new Date()));
        StatisticsManager.getInstance().saveStatistics(context);
    }

    public void startTest(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("mIdTestDisplay"))) {
            reset();

            // Because reset has just set currentIndex to -1, a missing extra leaves it at -1,
            // meaning not started.
            currentIndex = intent.getIntExtra("mNumDisplayQuest", currentIndex);
            testId = intent.getStringExtra("mIdTestDisplay");
            currentTest = StatisticsManager.getInstance().findTest(testId);
            unanswered = StatisticsManager.Test.shuffledIndices(currentTest.getQuestionCount());
            // The session index is the divisor for both percentages: the full question count on a
            // fresh start, otherwise 1. For example, 10 questions with 7 correct gives 70 percent.
            session.setIndex(isNotStarted() ? currentTest.getQuestionCount() : 1);

        }
    }

    public StatisticsManager.Test.Question getQuestion(int index) {
        // The copy is kept as currentQuestion, which recordAnswer and getAnswerText read.
        return currentQuestion = currentTest.getQuestion(index).copy();
    }

    /**
     * Orders answers by the sequence in answered, so entry i is the answer to the i-th question
     * shown. The length is the number of distinct questions answered, because answering one twice
     * overwrites its map entry.
     */
    public int[] getAnswers() {
        int[] answers = new int[session.getAnswers().size()];
        for (int i = 0; i < answers.length; i++) {
            int position = answered.get(i);
            answers[i] = session.getAnswers().get(position);
        }
        return answers;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getAnswerText(int i) {
        return currentQuestion.getAnswer(i);
    }

    public StatisticsManager.Test.Question getQuestionAt(int position) {
        return currentTest.getQuestion(position);
    }

    public boolean isFirstQuestion() {
        return answered.size() == 1;
    }

    public boolean isNotStarted() {
        return currentIndex == -1;
    }

    public String getTestId() {
        return testId;
    }

    public int getCorrectPercent() {
        return session.getCorrectPercent();
    }

    public int getWrongPercent() {
        return session.getWrongPercent();
    }

    public int[] getAnsweredPositions() {
        return CommonUtils.toIntArray(answered);
    }

    public String getTestName() {
        return currentTest.getName();
    }

    public String getTestRule() {
        return currentTest.getRule();
    }

    public int getRemainingCount() {
        return unanswered.size();
    }

    /**
     * Moves the head of the shuffled list into answered; throws NoSuchElementException when
     * getRemainingCount is 0.
     */
    public int nextQuestion() {
        currentIndex = unanswered.removeFirst();
        answered.add(currentIndex);
        return currentIndex;
    }

    private static class Session {
        private int index = 0;
        private int correctCount = 0;
        private int wrongCount = 0;

        HashMap<Integer, Integer> answers = new HashMap<Integer, Integer>();

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Keyed by question index, so a repeat answer replaces the stored choice but still
         * increments a counter.
         */
        public void recordAnswer(int answer, int questionIndex) {
            answers.put(questionIndex, answer);
            if (answer == TestRunner.currentQuestion.getCorrect()) {
                correctCount++;
            } else {
                wrongCount++;
            }
        }

        public int getCorrectCount() {
            return correctCount;
        }

        public int getCorrectPercent() {
            return (int) (correctCount * 100.0 / session.getIndex());
        }

        public int getWrongPercent() {
            return (int) (wrongCount * 100.0 / session.getIndex());
        }

        public HashMap<Integer, Integer> getAnswers() {
            return answers;
        }

    }
}
