package com.aldenex.vo;

public class PersonalHome {
}
