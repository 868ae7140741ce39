package com.aldenex.vo;

public class DigiCash {
}
