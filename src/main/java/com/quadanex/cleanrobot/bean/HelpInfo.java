package com.quadanex.cleanrobot.bean;

/**
 * One question of the help page and its answer.
 */
public class HelpInfo {

    private final String question;
    private final String answer;

    public HelpInfo(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
