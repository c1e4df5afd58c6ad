package com.lordario.aide.my;

/**
 * The user's won bids: the bid records of status "1".
 */
public class BidWinningActivity extends BidRedodActivity {

    public BidWinningActivity() {
        // Set in the constructor so that the parent's onCreate already sees them.
        status = "1";
        title = "我的中标";
    }
}
