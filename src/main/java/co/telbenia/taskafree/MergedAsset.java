/*
 * Declares an empty public class with no fields or methods.
 */
package co.telbenia.taskafree;

public class MergedAsset
{

}
