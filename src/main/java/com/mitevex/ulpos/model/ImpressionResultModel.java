package com.mitevex.ulpos.model;

//标签统计
public class ImpressionResultModel {
}
