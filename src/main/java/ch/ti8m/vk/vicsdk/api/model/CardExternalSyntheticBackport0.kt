package ch.ti8m.vk.vicsdk.api.model
