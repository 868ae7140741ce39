package com.aldenex.vo;

public class AccountName {
}
