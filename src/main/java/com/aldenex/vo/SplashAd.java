package com.aldenex.vo;

public class SplashAd {
}
