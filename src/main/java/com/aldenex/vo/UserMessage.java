package com.aldenex.vo;

public class UserMessage {
}
