/*
 * Declares a flat table of private static int values under letter-based names, with no methods.
 * The fields are declared without final and grouped as codeA to codeZ, codeLowerA to codeLowerZ,
 * codeLowerAA to codeLowerAZ and codeExtA to codeExtQ. Most values fall in short runs, but several
 * names share one value, so a number alone does not lead back to a single field.
 */
package com.talvetro.gamecenter.core;

public final class RequestCodes {
	
	/**
	 * codeA to codeC take 15, 16 and 17 in order.
	 */
	private static int codeA = 15;
	private static int codeB = 16;
	private static int codeC = 17;
	private static int codeD = 18;
	/**
	 * codeD through codeJ all hold 18, so seven names share one value.
	 */
	private static int codeE = 18;
	private static int codeF = 18;
	private static int codeG = 18;
	private static int codeH = 18;
	private static int codeI = 18;
	private static int codeJ = 18;
	/**
	 * codeK to codeN continue with 19 to 22.
	 */
	private static int codeK = 19;
	private static int codeL = 20;
	private static int codeM = 21;
	private static int codeN = 22;
	/**
	 * codeO through codeS all hold 99.
	 */
	private static int codeO = 99;
	private static int codeP = 99;
	private static int codeQ = 99;
	private static int codeR = 99;
	private static int codeS = 99;
	/**
	 * codeT is 103 while the next two, codeU and codeV, are 101 and 102, so this group does not
	 * follow letter order.
	 */
	private static int codeT = 103;
	private static int codeU = 101;
	private static int codeV = 102;
	/**
	 * codeW to codeZ run from 110 to 113.
	 */
	private static int codeW = 110;
	private static int codeX = 111;
	private static int codeY = 112;
	private static int codeZ = 113;
	
	/**
	 * The codeLower values repeat heavily: codeLowerA and codeLowerB are both 1, codeLowerC to
	 * codeLowerG are all 2, and codeLowerP to codeLowerU are all 9.
	 */
	private static int codeLowerA = 1;
	private static int codeLowerB = 1;
	private static int codeLowerC = 2;
	private static int codeLowerD = 2;
	private static int codeLowerE = 2;
	private static int codeLowerF = 2;
	private static int codeLowerG = 2;
	/**
	 * codeLowerH holds 60, between neighbours holding 2 and 3.
	 */
	private static int codeLowerH = 60;
	private static int codeLowerI = 3;
	private static int codeLowerJ = 4;
	private static int codeLowerK = 5;
	private static int codeLowerL = 6;
	private static int codeLowerM = 6;
	private static int codeLowerN = 7;
	private static int codeLowerO = 7;
	private static int codeLowerP = 9;
	private static int codeLowerQ = 9;
	private static int codeLowerR = 9;
	private static int codeLowerS = 9;
	private static int codeLowerT = 9;
	private static int codeLowerU = 9;
	private static int codeLowerV = 10;
	private static int codeLowerW = 11;
	/**
	 * codeLowerX and codeLowerY share 13, and neither 8 nor 12 appears among the codeLower fields.
	 */
	private static int codeLowerX = 13;
	private static int codeLowerY = 13;
	private static int codeLowerZ = 14;

	@SuppressWarnings("unused")
	private static int codeLowerAA = 114;
	/**
	 * codeLowerAB and codeLowerAC both hold 115.
	 */
	private static int codeLowerAB = 115;
	private static int codeLowerAC = 115;
	@SuppressWarnings("unused")
	private static int codeLowerAD = 116;
	private static int codeLowerAE = 117;
	private static int codeLowerAF = 118;
	private static int codeLowerAG = 119;
	private static int codeLowerAH = 120;
	@SuppressWarnings("unused")
	private static int codeLowerAI = 121;
	
	/**
	 * codeLowerAJ is 138, one past the 137 of codeLowerAZ, while codeLowerAK goes on at 122.
	 */
	@SuppressWarnings("unused")
	private static int codeLowerAJ = 138;
	
	@SuppressWarnings("unused")
	private static int codeLowerAK = 122;
	
	@SuppressWarnings("unused")
	private static int codeLowerAL = 123;
	/**
	 * codeLowerAM is 811, far outside the 114 to 138 range of its neighbours, and no field holds
	 * 124.
	 */
	private static int codeLowerAM = 811;
	@SuppressWarnings("unused")
	private static int codeLowerAN = 125;
	
	@SuppressWarnings("unused")
	private static int codeLowerAo = 126;

	@SuppressWarnings("unused")
	private static int codeLowerAP = 127;

	@SuppressWarnings("unused")
	private static int codeLowerAQ = 128;

	@SuppressWarnings("unused")
	private static int codeLowerAR = 129;

	@SuppressWarnings("unused")
	private static int codeLowerAS = 130;

	@SuppressWarnings("unused")
	private static int codeLowerAT = 131;

	@SuppressWarnings("unused")
	private static int codeLowerAU = 132;

	@SuppressWarnings("unused")
	private static int codeLowerAV = 133;

	@SuppressWarnings("unused")
	private static int codeLowerAW = 134;

	@SuppressWarnings("unused")
	private static int codeLowerAX = 135;

	@SuppressWarnings("unused")
	private static int codeLowerAY = 136;

	@SuppressWarnings("unused")
	private static int codeLowerAZ = 137;
	
	/**
	 * codeExtA to codeExtQ take 200 to 216, one each, with no gaps or repeats.
	 */
	private static int codeExtA 		  = 200;
	private static int codeExtB	  		  = 201;
	private static int codeExtC	  		  = 202;
	private static int codeExtD	  		  = 203;
	private static int codeExtE	  		  = 204;
	private static int codeExtF	  		  = 205;
	private static int codeExtG	  		  = 206;
	private static int codeExtH	  		  = 207;
	private static int codeExtI	  		  = 208;
	private static int codeExtJ	  		  = 209;
	private static int codeExtK	  		  = 210;
	private static int codeExtL		      = 211;
	private static int codeExtM           = 212;
	private static int codeExtN	          = 213;
	private static int codeExtO	  		  = 214;
	private static int codeExtP	  		  = 215;
	private static int codeExtQ	  		  = 216;
	
}
