package com.belredex.ezapp.api.model;

/**
 * Value of one coin in roubles and in dollars.
 */
public class CurrencyRates {
    private double rub;
    private double usd;

    public double getRub() {
        return rub;
    }

    public double getUsd() {
        return usd;
    }
}
