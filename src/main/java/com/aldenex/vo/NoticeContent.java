package com.aldenex.vo;

public class NoticeContent {
}
