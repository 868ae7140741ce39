package com.aldenex.vo;

public class PersonLables {
}
