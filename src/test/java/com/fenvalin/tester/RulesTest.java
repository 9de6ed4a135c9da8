/*
 * Checks the quiz data and the run logic without any screen. loadTests reads the raw quiz
 * resources into the manager. TestRunner hands out each question of a test once in random order,
 * records positions and answers in asking order, and gives the right and wrong percents.
 */
package com.fenvalin.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvalin.tester.statistics.StatisticsManager;
import com.fenvalin.tester.statistics.TestRunner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules that the jobs rest on: the quiz data, and the order and counts of a run. */
public class RulesTest extends AppTest {

    @Test
    public void loadTestsDecodesAndParsesTheQuizData() {
        StatisticsManager statistics = StatisticsManager.getInstance();
        statistics.loadTests(R.raw.tests_en, true, null);
        assertEquals(3, statistics.getTestCount());
        StatisticsManager.Test present = statistics.findTest("present");
        assertEquals("Present tenses", present.getName());
        assertEquals("Present Simple: habits and facts.\nPresent Continuous: what happens right now.", present.getRule());
        StatisticsManager.Test.Question look = present.getQuestion(1);
        assertEquals("Look!\nIt ___.", look.getText());
        // An empty question rule is what makes the quiz show the test's rule instead.
        assertEquals("", look.getRule());
        assertEquals(Arrays.asList("rains", "is raining", "rain", "rained"), look.getAnswers());
        assertEquals(1, look.getCorrect());
        assertEquals("A fact of nature takes the Present Simple.", present.getQuestion(2).getRule());

        statistics.loadTests(R.raw.tests_ru, true, null);
        assertEquals(5, statistics.getTestCount());
        assertEquals("Счёт в уме", statistics.findTest("counting").getName());
        assertEquals("Сколько будет 3 × 3?", statistics.findTest("counting").getQuestion(1).getText());
    }

    @Test
    public void aRunAsksEveryQuestionOnceInShuffledOrderAndCountsTheAnswers() {
        StatisticsManager.getInstance().loadTests(R.raw.tests_en, true, null);
        StatisticsManager.Test plurals = StatisticsManager.getInstance().findTest("plurals");
        TestRunner runner = new TestRunner();
        Set<List<Integer>> orders = new HashSet<>();
        // Three questions have 6 orders, so all 30 runs sharing one order has a chance of (1/6)^29
        // and the check below almost never fails by luck.
        for (int run = 0; run < 30; run++) {
            runner.startTest(new Intent().putExtra("mIdTestDisplay", "plurals"));
            List<Integer> order = new ArrayList<>();
            List<Integer> given = new ArrayList<>();
            // One runner is reused for every run, so startTest must reset its queue, positions and
            // answers each time.
            while (runner.getRemainingCount() > 0) {
                int index = runner.nextQuestion();
                order.add(index);
                // isFirstQuestion holds only right after the first nextQuestion of a run.
                assertEquals(order.size() == 1, runner.isFirstQuestion());
                int correct = runner.getQuestion(index).getCorrect();
                // Only the first question is answered rightly, so every run scores 1 of 3.
                given.add(order.size() == 1 ? correct : (correct + 1) % plurals.getQuestion(index).getAnswerCount());
                runner.answer(given.get(given.size() - 1));
            }
            assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), new HashSet<>(order));
            // Answered positions and answers come back in the order they were asked and given.
            assertEquals(order, toList(runner.getAnsweredPositions()));
            assertEquals(given, toList(runner.getAnswers()));
            // 1 of 3 gives 33 and 2 of 3 gives 66: both percents are cut to integers, so together
            // they make 99, not 100.
            assertEquals(33, runner.getCorrectPercent());
            assertEquals(66, runner.getWrongPercent());
            orders.add(order);
        }
        assertTrue(orders.size() > 1);
    }

    private static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int value : values) list.add(value);
        return list;
    }
}
