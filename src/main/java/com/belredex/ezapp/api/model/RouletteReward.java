/*
 * Holds the integer amount of one roulette reward, exposed read-only.
 */
package com.belredex.ezapp.api.model;

public class RouletteReward {
    private int amount;

    public int getAmount() {
        return amount;
    }
}
