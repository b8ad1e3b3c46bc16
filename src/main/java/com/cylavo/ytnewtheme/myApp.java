/*
 * Keeps state shared across screens while the app runs: the loaded videos, their favorited subset,
 * the saved favorites, the interstitial ad and its counter.
 */
package com.cylavo.ytnewtheme;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class myApp extends Application {

    public ArrayList<Model> aryComapre = new ArrayList<>();
    public ArrayList<Model> aryFav = new ArrayList<>();
    public ArrayList<Model> aryList=new ArrayList<>();
    public int adcounterGlobal;
    public InterstitialAd mInterstitialAd;
    public boolean tabfav;
}
