/*
 * Stand-in for the maker's jmsmartutils library (not served): the base of a screen's presenter,
 * made by the screen in JMBaseActivity.createPresenter().
 */
package com.fennovel.jmsmartutils.controller;

public abstract class JMBasePresenter<V extends JMBaseView> {
}
