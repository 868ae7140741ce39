package com.aldenex.vo;

public class InviteMoney {
}
