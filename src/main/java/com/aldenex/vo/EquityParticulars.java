package com.aldenex.vo;

public class EquityParticulars {
}
