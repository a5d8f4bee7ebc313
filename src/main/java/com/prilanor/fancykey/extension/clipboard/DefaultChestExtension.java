/*
 * Concrete chest extension that keeps the inherited empty hooks unchanged.
 */
package com.prilanor.fancykey.extension.clipboard;

public class DefaultChestExtension extends ChestExtension
{
}
