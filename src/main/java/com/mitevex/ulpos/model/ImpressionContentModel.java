package com.mitevex.ulpos.model;

//标签
public class ImpressionContentModel {
}
