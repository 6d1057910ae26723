package com.mitevex.ulpos.model;

//关注
public class FollowContentModel {
}
