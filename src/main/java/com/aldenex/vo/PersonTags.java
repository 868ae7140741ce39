package com.aldenex.vo;

public class PersonTags {
}
