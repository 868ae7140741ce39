package com.aldenex.vo;

public class AccountBill {
}
