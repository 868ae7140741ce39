package com.aldenex.vo;

public class Wallet {
}
