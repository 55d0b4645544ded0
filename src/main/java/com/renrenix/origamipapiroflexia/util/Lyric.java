/*
 * Holds a titled entry in one of several shapes. It can be a title with a URL, which sets errata
 * to true, or two text parts. It can also carry English and Spanish wiki values, with or without
 * the parts. Only the two constructors that take wiki values set wiki to true.
 */
package com.renrenix.origamipapiroflexia.util;

public class Lyric {
	public String part1 = "";
	public String part2 = "";
	public String title = "";
	public boolean errata = false;
	public String url = "";
	public String wiki_en = "";
	public String wiki_es = "";
	/**
	 * Package-private, so it can be read only from this package.
	 */
	boolean wiki = false;
	public Lyric(String title, String url){
		this.title = title;
		this.url = url;
		errata = true;
	}
	
	
	public Lyric(String title, String part1, String part2){
		this.part1 = part1;
		this.part2 = part2;
		this.title = title;
	}
	
	public Lyric(String title, String wiki_en, String wiki_es, String part1, String part2){
		this.part1 = part1;
		this.part2 = part2;
		this.wiki_en = wiki_en;
		this.wiki_es = wiki_es;
		this.title = title;
		wiki = true;
	}
	
	public Lyric(String title, String wiki_en, String wiki_es, boolean wiki_only){
		this.title = title;
		this.wiki_en = wiki_en;
		this.wiki_es = wiki_es;
		wiki  = true;
	}
}
