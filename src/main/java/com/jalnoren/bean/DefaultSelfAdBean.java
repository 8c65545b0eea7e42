/*
 * One list field per kind, with getters only and no setters or defaults, so a kind the parser
 * never fills returns null rather than an empty list; callers should check before iterating.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The bundled default ad lists by kind (start-up 1, shut-down 2, welcome 4, introduction 8,
 * logo wall 19), as DefaultAdManager parses them.
 */
public class DefaultSelfAdBean {

    private List<DefaultDataBean> startUp;
    private List<DefaultDataBean> shutDown;
    private List<DefaultDataBean> welcomeRe;
    private List<DefaultDataBean> introduction;
    private List<DefaultDataBean> wallad;

    public List<DefaultDataBean> getStartUp() {
        return startUp;
    }

    public List<DefaultDataBean> getShutDown() {
        return shutDown;
    }

    public List<DefaultDataBean> getWelcomeRe() {
        return welcomeRe;
    }

    public List<DefaultDataBean> getIntroduction() {
        return introduction;
    }

    public List<DefaultDataBean> getWallad() {
        return wallad;
    }
}
