package com.aldenex.vo;

public class BankCard {
}
